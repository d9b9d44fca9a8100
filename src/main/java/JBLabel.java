import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * JBLabel extends java.awt.Component, so it is much simpler than
 * swings JLabel. no borders.  
 * use this instead of swings JLabel, if memory footprint
 * does matter...
 */
public class JBLabel extends Component {

    /**
     * switches debug output on or off
     */
    private static final boolean DEBUG = false;

    /**
     * align left
     */
    public static final int LEFT = 0;

    /**
     * align right
     */
    public static final int RIGHT = 2;

    /**
     * align center
     */
    public static final int CENTER = 1;

    /**
     * marker for values not calculated yet
     */
    public static final int UNDEF = Integer.MAX_VALUE;

    /**
     * the font of the label.
     */
    private Font _font = null;

    /**
     * The labels fontmetrics.
     */
    protected FontMetrics _fontMetrics = null;

    /**
     * text of the label
     */
    protected String _text = null;

    /**
     * color of the label
     */
    protected Color _color = null;

    /**
     * positioning of the label (within a given space)
     */
    protected int _alignment;

    /**
     * within a given space, y of baseline (x is defined by alignment)
     */
    protected int _baseline = UNDEF;

    /**
     * height of text
     */
    protected int _textHeight = UNDEF;

    /**
     * width of text
     */
    protected int _textWidth = UNDEF;

    /**
     * if set, a bg is painted before text
     */
    protected boolean _clearBackground = true;

    /**
     * use a label with given text, align = {@link #LEFT}
     *
     * @param text label text
     */
    public JBLabel(String text) {
        this(text, LEFT);
    }

    /**
     * use a label with given text and alignment
     *
     * @param text      label text
     * @param alignment element of {@link #LEFT}, {@link #CENTER},
     *                  {@link #RIGHT}
     */
    public JBLabel(String text, int alignment) {
        if (null == text) {
            text = "";
        }
        // Null becomes "", so stringWidth and drawString always receive a string.
        this._text = text;
        this._alignment = alignment;
    }

    /**
     * @see Component#isLightweight()
     */
    public boolean isLightweight() {
        return true;
    }

    /**
     * @see Component#isOpaque()
     */
    public boolean isOpaque() {
        return false;
    }

    /**
     * set new text...
     *
     * @param text String
     */
    public void setText(String text) {
        if (null == text) {
            text = "";
        }
        this._text = text;
        updateLayout();
        repaint();
    }

    /**
     * set new foreground color
     *
     * @param c Color
     */
    public void setForeground(Color c) {
        // No repaint here; the new color shows at the next paint.
        this._color = c;
    }

    /**
     * if no alternative background color or image is set,
     * we may paint the label on transparent...
     *
     * @param clear boolean
     */
    public void setPaintBackground(boolean clear) {
        this._clearBackground = clear;
    }

    /**
     * return our font, if no font is set yet,
     * create one from parent.
     *
     * @return Font Our font for the label
     */
    public Font getFont() {
        // Font and metrics are created together on the first call, so _fontMetrics is set whenever
        // _font is. After that the font is fixed, and later font changes on the parent are not
        // picked up.
        if (null == _font) {
            _font = createFont(super.getFont());
            _fontMetrics = super.getFontMetrics(_font);
        }
        return _font;
    }

    /**
     * in subclasses override to use your favorite font...
     * <p/>
     * modify this for example, to shrink text and use font of minimum possible size.
     *
     * @param defaultFont Font preset from Component
     * @return Font new font
     */
    public Font createFont(Font defaultFont) {
        return defaultFont;
    }

    /**
     * calc x-offset for drawString(String, x, baseline)
     *
     * @param componentWidth int width of area, in which text may be printed
     * @param textWidth      int width of text, according to our _font
     * @return int x-offset
     */
    protected int getTextOffset(int componentWidth, int textWidth) {
        // adapt
        if (_alignment == RIGHT) {
            // Text wider than the component gives a negative offset, so the start of the text is
            // cut off.
            return componentWidth - textWidth;
        } else if (_alignment == CENTER) {
            // Each half is divided separately, e.g. width 101 and text 40 give 50 - 20 = 30.
            return (componentWidth / 2) - (textWidth / 2);
        } else {
            // left, always 0
            return 0;
        }
    }

    /**
     * @see Component#setBounds(java.awt.Rectangle)
     */
    public void setBounds(Rectangle r) {
        // The baseline depends on the height, so any size change marks it UNDEF and the next paint
        // recomputes it. The text width stays valid.
        this._baseline = UNDEF;
        super.setBounds(r);
    }

    /**
     * @see Component#setBounds(int,int,int,int)
     */
    public void setBounds(int x, int y, int width, int height) {
        this._baseline = UNDEF;
        super.setBounds(x, y, width, height);
    }

    /**
     * @see Component#setSize(java.awt.Dimension)
     */
    public void setSize(Dimension d) {
        this._baseline = UNDEF;
        super.setSize(d);
    }

    /**
     * @see Component#setSize(int,int)
     */
    public void setSize(int width, int height) {
        this._baseline = UNDEF;
        super.setSize(width, height);
    }

    /**
     * return preferred size: precalculated textbounds
     *
     * @see Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // hold size 0/0 unlimited text as long as
        // possible
        int w = 0;
        // Until layout has run, the preferred size is 0x0. Afterwards it is the text width by the
        // text height plus 2 pixels.
        int h = 0;
        if (this._textWidth != UNDEF) {
            w = this._textWidth;
            h = this._textHeight + 2;
        }

        return new Dimension(w, h);
    }

    /**
     * calculates the fonts baseline
     *
     * @see Component#addNotify()
     */
    public void addNotify() {
        // super.addNotify runs first so the component is displayable and inherits its parent's
        // font before the metrics are taken.
        super.addNotify();
        getFont(); // init font and fontmetrics
        updateLayout();
    }

    /**
     * determine layout only, if we have host.
     * otherwise, return right away
     */
    protected void updateLayout() {
        // Without metrics nothing is measured, and the values stay UNDEF so paint tries again.
        if (null == _fontMetrics) {
            return;
        }
        this._textWidth = _fontMetrics.stringWidth(_text);

        // Uses the maximum ascent, so the height covers the tallest glyphs of the font.
        this._textHeight = _fontMetrics.getMaxAscent() + _fontMetrics.getDescent();

        // calc baseline, scorl to middle of the baseline
        Dimension d = getSize();
        // Places the baseline half an ascent below the vertical middle, e.g. height 30 and ascent
        // 12 give 15 + 6 = 21 (integer division).
        this._baseline = d.height / 2 + this._fontMetrics.getAscent() / 2;
    }

    /**
     * @see java.awt.Component#update(Graphics)
     */
    public void update(Graphics g) {
        if (getClass() == JBLabel.class) {
            System.out.println("JBLabel.update");
        }
        // update goes straight to paint, which clears the background itself when _clearBackground
        // is set.
        paint(g);
    }

    /**
     * @see Component#paintAll(Graphics)
     */
    public void paintAll(Graphics g) {
        if (getClass() == JBLabel.class) {
            System.out.println("JBLabel.paintAll");
        }
        paint(g);
    }

    /**
     * Paint the label.
     *
     * @see Component#paint(Graphics)
     */
    public void paint(Graphics g) {
        Dimension d = getSize();
        if (this._baseline == UNDEF
                || this._textWidth == UNDEF) {
            // still not painted...
            updateLayout();
        }

        // paint on bg
        if (this._clearBackground) {
            System.out.println("clearing background");
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
        }

        // set color
        g.setColor(_color);
        int offset = getTextOffset(d.width, this._textWidth);
        g.drawString(this._text, offset, this._baseline);
    }
}
