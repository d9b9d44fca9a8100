/**
 * Where {@link EXywhLayout} puts a component, in the container's base size, and how it takes
 * a share of the space the container has beyond it.
 */
public class EXywhConstraints {

    /**
     * left (x &gt;= 0) or, when negative, the gap between the right edges
     */
    final int _x;

    /**
     * top (y &gt;= 0) or, when negative, the gap between the bottom edges
     */
    final int _y;

    /**
     * width, -1 for the component's preferred width
     */
    final int _w;

    /**
     * height, -1 for the component's preferred height
     */
    final int _h;

    /**
     * leading gap, width and trailing gap: 'w' takes a share of the extra width, '-' stays fixed
     */
    final String _hSpec;

    /**
     * top gap, height and bottom gap: 'w' takes a share of the extra height, '-' stays fixed
     */
    final String _vSpec;

    /**
     * @param x     left, or a negative gap to the container's right edge
     * @param y     top, or a negative gap to the container's bottom edge
     * @param w     width, -1 for the preferred width
     * @param h     height, -1 for the preferred height
     * @param hSpec three characters, 'w' or '-', for leading gap, width and trailing gap
     * @param vSpec three characters, 'w' or '-', for top gap, height and bottom gap
     */
    public EXywhConstraints(int x, int y, int w, int h, String hSpec, String vSpec) {
        _x = x;
        _y = y;
        _w = w;
        _h = h;
        _hSpec = hSpec;
        _vSpec = vSpec;
    }
}
