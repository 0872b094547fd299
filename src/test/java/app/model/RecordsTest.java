package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Records travel between screens as Serializable extras with every field of their kind. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private static <T> T throughAnIntent(T record) {
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("record", (java.io.Serializable) record).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(RecordsTest.class.getClassLoader());
        @SuppressWarnings("unchecked") T out = (T) copy.getSerializableExtra("record");
        return out;
    }

    @Test
    public void recordsKeepTheirFieldsAcrossScreens() {
        FlaggedRecord song = new FlaggedRecord();
        song.name = "nocturne.mp3";
        song.title = "夜曲";
        song.artist = "陈拾音";
        song.flagged = true;
        FlaggedRecord songCopy = throughAnIntent(song);
        assertEquals(java.util.List.of("nocturne.mp3", "夜曲", "陈拾音"), java.util.List.of(songCopy.name, songCopy.title, songCopy.artist));
        assertTrue(songCopy.flagged);
        assertFalse(songCopy.valid);

        ProgramRecord program = new ProgramRecord();
        program.album = "零基础钢琴入门30课";
        program.path = "/sdcard/zenbevia/3001.mp4";
        program.valid = true;
        ProgramRecord programCopy = throughAnIntent(program);
        assertEquals("零基础钢琴入门30课", programCopy.album);
        assertEquals("/sdcard/zenbevia/3001.mp4", programCopy.path);
        assertTrue(programCopy.valid);
    }
}
