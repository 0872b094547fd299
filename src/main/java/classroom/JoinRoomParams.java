package classroom;

import com.tencent.teduboard.TEduBoardController;

/**
 * What a live class joins with. A class with a whiteboard (joinClassroom) is named by classId and
 * takes the whiteboard's callback and options; a video-only room (joinRoom) is named by groupId.
 * classScene / roomType is the audio-video scene, roleType / role the audio-video role.
 */
public class JoinRoomParams {
    public int classId;
    public int classScene;
    public int roleType;
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitParam;

    public String groupId;
    public int role;
    public int roomType;
}
