package app.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app's checked exceptions carry their codes, messages and causes. */
public class CodeExceptionTest {

    @Test
    public void codesMessagesAndCausesAreCarried() {
        IllegalStateException cause = new IllegalStateException("disk full");
        CodeException full = new CodeException(507, "保存失败", cause);
        assertEquals(507, full.getCode());
        assertEquals("保存失败", full.getMessage());
        assertSame(cause, full.getCause());
        assertEquals(0, new CodeException("no code").getCode());
        assertEquals(404, new CodeException(404).getCode());

        AppException specific = new SpecificException("only this", cause);
        assertTrue(specific instanceof AppException);
        assertEquals("only this", specific.getMessage());
        assertSame(cause, specific.getCause());
    }
}
