/*
 * Checks one EXywhLayout placement: the 'w' parts of each spec share what a 140x70 panel has
 * beyond its 100x50 base.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.Test;

public class EXywhLayoutTest {

    @Test
    public void wPartsShareTheSpaceBeyondTheBase() {
        Panel p = new Panel(new EXywhLayout(100, 50));
        Canvas c = new Canvas();
        p.add(c, new EXywhConstraints(10, -5, 20, 10, "w-w", "-w-"));
        p.setSize(140, 70);
        p.doLayout();
        // Across, 40 extra split over two 'w' gaps gives 20, so x is 10+20=30. Down, y is
        // 50-5-10=35 and the height is 10+20=30.
        assertEquals(new Rectangle(30, 35, 20, 30), c.getBounds());
    }
}
