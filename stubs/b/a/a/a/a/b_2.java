package b.a.a.a.a;

/**
 * Stand-in for the FloatingView library's listener (named as the code names it).
 * a = a drag of the bubble ended (isFinishing, x, y); e = the bubble was dropped on the trash and
 * removed.
 */
public interface b_2 {
    void a(boolean isFinishing, int x, int y);

    void e();
}
