public final class Menu
{
    /** Rows of the main menu. */
    public static final int itemCount = 6;

    /** The highlighted row of the language and pause menus, counted from 1. */
    public static int selected = 1;
}
