/*
 * Paints a JBLabel showing "MiM" in red on blue into a 100x20 image for each alignment. It then
 * checks where the red columns fall and that a corner pixel shows the cleared background.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class JBLabelTest {

    /** @return leftmost and rightmost column painted in red, and the corner pixel */
    private static int[] paint(int alignment) {
        Panel parent = new Panel();
        // The label is given no font of its own, so it takes its font from this parent; fixing the
        // font keeps the text width the same between runs.
        parent.setFont(new Font("Dialog", Font.PLAIN, 12));
        JBLabel label = new JBLabel("MiM", alignment);
        parent.add(label);
        label.getFont();
        label.setBounds(0, 0, 100, 20);
        label.setForeground(Color.red);
        label.setBackground(Color.blue);
        BufferedImage img = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
        label.paint(img.getGraphics());
        // min starts past the last column and max before the first, so if no red pixel is found
        // they stay at 100 and -1 and the bounds checks fail.
        int min = 100;
        int max = -1;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 20; y++) {
                if (img.getRGB(x, y) == Color.red.getRGB()) {
                    min = Math.min(min, x);
                    max = Math.max(max, x);
                }
            }
        }
        // The top-right corner is outside the text even when it is right-aligned, so it should
        // hold the background colour.
        return new int[] {min, max, img.getRGB(99, 0)};
    }

    @Test
    public void alignsLeftCentreAndRightInItsColourOnAClearedBackground() {
        int[] left = paint(JBLabel.LEFT);
        int[] centre = paint(JBLabel.CENTER);
        int[] right = paint(JBLabel.RIGHT);
        assertTrue(left[0] <= 2 && left[1] < 50);
        assertTrue(right[1] >= 97 && right[0] > 50);
        // Centred text leaves roughly equal margins: the left margin centre[0] and the right
        // margin 99 - centre[1] may differ by at most 2 pixels.
        assertTrue(Math.abs(centre[0] - (99 - centre[1])) <= 2);
        assertEquals(Color.blue.getRGB(), left[2]);
    }
}
