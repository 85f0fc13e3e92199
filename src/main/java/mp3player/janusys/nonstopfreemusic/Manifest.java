/*
 * Holds a package-scoped custom permission name as a string constant.
 */
package mp3player.janusys.nonstopfreemusic;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="mp3player.janusys.nonstopfreemusic.permission.C2D_MESSAGE";
    } 
}
