import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

/**
 * JBButton extends java.awt.Component, so it is much simpler than
 * swings Jbuttons. no borders, no keyboard interaction, no text.
 * intended for buttons wit no visible frame: share images for
 * all modes: up, down, hover, ...
 * use this instead of swings JButtons, if memory footprint 
 * does matter...
 *
 */
public class JBButton extends Component {

    /**
     * switches debug output on or off
     */
    private static final boolean DEBUG = false;
    private static final boolean DEBUGPAINT = false;

    /**
     * save masks, they might be reusable, 
     * but not critical to hold them
     */
    private static Hashtable _cachedMasks = new Hashtable();

    /**
     * states for the button: up, down, hover and out
     */
    private static final int UP = 0;
    /**
     * DOWN is -1 while the others count up, but states are only ever compared for equality, so the
     * numbers carry no order.
     */
    private static final int DOWN = -1;
    private static final int HOVER = 1;
    private static final int OUT = 2;
    /**
     * OUT means pressed inside and then dragged off the touchable area while still held. It is
     * painted like UP, and dragging back in returns to DOWN.
     */
    private int _state = UP;

    private final Image _imageUp;
    private final Image _imageDown;
    private final Image _imageHover;
    private final byte[] _mask;
    private final Dimension _size;

    private String _actionCommand = null;
    private ActionListener _actionListener = null;

    /**
     * creates a button. Only the mask is optional
     */
    public JBButton(Image mask, Image up, Image down, Image hover) {
	if (null == up) {
	    throw new IllegalArgumentException("up image must not be null");
	}
	if (null == down) {
	    throw new IllegalArgumentException("down image must not be null");
	}
	if (null == hover) {
	    hover = up;
	}
	_imageUp = up;
	_imageDown = down;
	_imageHover = hover;
	// Every image and the mask are indexed with the up image's size. An image that is not yet
	// loaded reports -1 here, so images must be fully loaded before construction.
	_size = new Dimension(_imageUp.getWidth(null), _imageUp.getHeight(null));

	// A null mask means every pixel inside the bounds is touchable.
	_mask = makeMask(mask, _size.width, _size.height);

	// One listener object serves both interfaces, so press, drag and move all act on the same
	// _state.
	MListener ml = new MListener();
	addMouseListener(ml);
	addMouseMotionListener(ml);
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
     * @see AbstractButton#setActionCommand(String)
     */
    public void setActionCommand(String cmd) {
	_actionCommand = cmd;
    }

    /**
     * @see AbstractButton#addActionListener(ActionListener)
     */
    public void addActionListener(ActionListener l) {
	// A second call throws, even when it passes the same listener again.
	if (null != _actionListener) {
	    throw new IllegalArgumentException("only one ActionListener supported");
	}
	_actionListener = l;
    }

    /**
     * @see Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
	if ((_state == UP) || (_state == OUT)) {
	    g.drawImage(_imageUp, 0, 0, null);
	} else if (_state == DOWN) {
	    g.drawImage(_imageDown, 0, 0, null);
	} else if (_state == HOVER) {
	    g.drawImage(_imageHover, 0, 0, null);
	}
    }

    /**
     * return preferred size
     *
     * @see Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
	return _size;
    }

    /**
     * return minimum size
     *
     * @see Component#getMinimumSize()
     */
    public Dimension getMinimumSize() {
	return _size;
    }

    /**
     * creates the touchable mask 1=pixel belongs to this image,
     * 0=belongs to the background.
     *
     * @param theImage Image to return mask for
     * @param w Image width
     * @param h Image height
     * @return mask byte array (1st=y, last=x)
     */
    private static byte[] makeMask(Image theImage, int w, int h) {
	// if no image, no result
	if (null == theImage) {
	    return null;
	}
	// The cache is keyed by the Image object, so buttons built from the same mask image share one
	// array.
	byte[] mask = (byte[]) _cachedMasks.get(theImage);
	if (null == mask) {
	    mask = extractMask(theImage, w, h);
	    if (null != mask) _cachedMasks.put(theImage, mask);
	}
	return mask;
    }

    /**
     * create the mask
     * <p/>
     * Mask works with byte-indexes as x,y. 1+1*width=1dim
     */
    private static byte[] extractMask(Image theImage, int w, int h) {
	// create bytearray
	byte[] mask = new byte[w * h];
	// create pixelarray
	int[] pixels = new int[w * h];
	// create grabber
	PixelGrabber pg = new PixelGrabber(theImage, 0, 0, w, h, pixels, 0, w);
	// let grab pixels
	try {
	    // Blocks until all requested pixels have arrived or the fetch has stopped.
	    pg.grabPixels();
	} catch (InterruptedException e) {
	    System.err.println("interrupted waiting for pixels!");
	    return null;
	}

	// obey errors
	if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
	    System.err.println("image fetch aborted or errored");
	    return null;
	}
	// create mask: only fully transparent pixels belong to the background
	for (int j = 0; j < h; j++) {
	    for (int i = 0; i < w; i++) {
		// Pixels come in the default ARGB model, row by row with scan width w. A pixel whose
		// alpha is 0 counts as background, whatever its colour.
		int alpha = pixels[j * w + i] >>> 24;
		if (alpha == 0) {
		    mask[j * w + i] = 0;
		} else {
		    mask[j * w + i] = 1;
		}
	    }
	}
	return mask;
    }

    private class MListener implements MouseListener, MouseMotionListener {

	/**
	 * x and y are relative to this component. The mask index is row times width plus column, so at
	 * width 20 the point (3,2) reads entry 2*20+3 = 43.
	 */
	private boolean isInside(MouseEvent me) {
	    int x = me.getX();
	    int y = me.getY();
	    // outside boundaries
	    if ((x < 0) || (y < 0) || (x >= _size.width) || (y >= _size.height)) {
		return false;
	    }
	    // no mask OR touchables mask
	    return ((_mask == null) || (1 == _mask[(y * _size.width) + x]));
	}

	/**
	 * @see MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
	    // inside?
	    if (isInside(e)) {
		// leave down
		if (_state == DOWN) {
		    return;
		}
		// from out to down
		if (_state == OUT) {
		    // The pointer came back onto the button while still held, so a release here will fire
		    // the action.
		    _state = DOWN;
		    repaint();
		}
	    } else {
		// leave out
		if ((_state == UP) || (_state == OUT)) {
		    return;
		}
		// from down to out
		if (_state == DOWN) {
		    // Dragged off while held: releasing now fires nothing unless the pointer comes back
		    // first.
		    _state = OUT;
		    repaint();
		}
	    }

	}

	/**
	 * @see MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
	    // inside?
	    if (isInside(e)) {
		// leave hover
		if (_state == HOVER) {
		    return;
		}
		// from up to hover
		_state = HOVER;
		repaint();
	    } else {
		// leave up
		if (_state == UP) {
		    return;
		}
		// leave to up
		_state = UP;
		repaint();
	    }
	}

	/**
	 * @see MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * @see MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * @see MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	    // This also ends a press. Since only OUT returns to DOWN, dragging back in from UP does
	    // not restore DOWN.
	    _state = UP;
	    repaint();
	}

	/**
	 * goes down, if pressed inside the button
	 *
	 * @see MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	    if (isInside(e)) {
		_state = DOWN;
	    }
	    // Repaints even when the press misses, so the current state is simply redrawn.
	    repaint();
	}

	/**
	 * leaves whatever state and goes to hover or up
	 *
	 * @see MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	    if (isInside(e)) {
		// if button state is down, we are clicked
		if (_state == DOWN) {
		    // The action fires only when both press and release hit the button. The event's
		    // modifiers are taken from the release.
		    if (_actionListener != null) {
			ActionEvent ae = new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED,
				_actionCommand,
				e.getModifiers());
			_actionListener.actionPerformed(ae);
		    }
		}
		// After a release inside, the pointer is still over the button, so it shows hover rather
		// than up.
		_state = HOVER;
	    } else {
		_state = UP;
	    }

	    repaint();
	}

	private void debugln(String s) {
	    System.out.println(s);
	}
    }
}
