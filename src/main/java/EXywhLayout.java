import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Places each component by its {@link EXywhConstraints} in a container of a fixed base size;
 * whatever the container has beyond that size is shared out equally among the 'w' parts
 * of each component's specs.
 */
public class EXywhLayout implements LayoutManager2 {

    private final Dimension _base;

    private final Hashtable _constraints = new Hashtable();

    /**
     * @param width  the container's base width
     * @param height the container's base height
     */
    public EXywhLayout(int width, int height) {
        _base = new Dimension(width, height);
    }

    /**
     * @see LayoutManager2#addLayoutComponent(Component, Object)
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof EXywhConstraints) {
            _constraints.put(comp, constraints);
        }
    }

    /**
     * components added without constraints keep their bounds
     *
     * @see java.awt.LayoutManager#addLayoutComponent(String, Component)
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * @see java.awt.LayoutManager#removeLayoutComponent(Component)
     */
    public void removeLayoutComponent(Component comp) {
        _constraints.remove(comp);
    }

    /**
     * @return the base size plus the container's insets
     * @see java.awt.LayoutManager#preferredLayoutSize(Container)
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        return new Dimension(_base.width + in.left + in.right, _base.height + in.top + in.bottom);
    }

    /**
     * @see java.awt.LayoutManager#minimumLayoutSize(Container)
     */
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * @see LayoutManager2#maximumLayoutSize(Container)
     */
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * @see LayoutManager2#getLayoutAlignmentX(Container)
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    /**
     * @see LayoutManager2#getLayoutAlignmentY(Container)
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * @see LayoutManager2#invalidateLayout(Container)
     */
    public void invalidateLayout(Container target) {
    }

    /**
     * @see java.awt.LayoutManager#layoutContainer(Container)
     */
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int extraW = parent.getWidth() - in.left - in.right - _base.width;
        int extraH = parent.getHeight() - in.top - in.bottom - _base.height;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
            EXywhConstraints c = (EXywhConstraints) _constraints.get(comps[i]);
            if (c == null) {
                continue;
            }
            Dimension pref = comps[i].getPreferredSize();
            int[] h = place(c._x, c._w == -1 ? pref.width : c._w, _base.width, extraW, c._hSpec);
            int[] v = place(c._y, c._h == -1 ? pref.height : c._h, _base.height, extraH, c._vSpec);
            comps[i].setBounds(in.left + h[0], in.top + v[0], h[1], v[1]);
        }
    }

    /**
     * lays out one axis.
     *
     * @param pos   position, or a negative gap to the far edge
     * @param size  size in the base
     * @param base  the container's base size along this axis
     * @param extra what the container has beyond its base size
     * @param spec  leading gap, size and trailing gap: 'w' parts share the extra
     * @return position and size
     */
    private static int[] place(int pos, int size, int base, int extra, String spec) {
        int lead = (pos >= 0) ? pos : base + pos - size;
        int parts = 0;
        for (int i = 0; i < spec.length(); i++) {
            if (spec.charAt(i) == 'w') {
                parts++;
            }
        }
        int share = (parts == 0) ? 0 : extra / parts;
        if (spec.charAt(0) == 'w') {
            lead += share;
        }
        if (spec.charAt(1) == 'w') {
            size += share;
        }
        return new int[] {lead, size};
    }
}
