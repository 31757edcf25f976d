package mobi.lorviro;

public final class Manifest {
  /**
   * Permission name constants; each value is the full package-qualified name string.
   */
  public static final class permission {
    /** Permission to receive Remote Notifications **/
    public static final String C2D_MESSAGE="mobi.lorviro.permission.C2D_MESSAGE";
  }
}
