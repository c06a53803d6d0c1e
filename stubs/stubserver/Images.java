// Stand-in for the images the stand-in's replies name on its own host (/images/<name>.png): plain placeholders drawn by
// the server, one solid shape each. Stickers and stamps are circles, light grey before and red after they are earned;
// banners, the popup, the frequency detail and shop images are filled rectangles, each kind in its own colour.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Images {
    /** Name pattern, width, height, colour (RGB) and whether the shape is a circle. */
    private static final Object[][] KINDS = {
            {"(sticker|stamp)_before", 96, 96, 0xD9D9D9, true},
            {"(sticker|stamp)_after", 96, 96, 0xC8102E, true},
            {"banner_ev\\d+", 640, 200, 0xF2C14E, false},
            {"popup_ev\\d+", 600, 800, 0x3E8E7E, false},
            {"frequency_detail", 640, 360, 0xE8DCC8, false},
            {"shop_S\\d+", 120, 120, 0x6B8E23, false},
    };

    private Images() {
    }

    /** The PNG for an image name ("banner_ev00001.png"), or null for a name it doesn't know. */
    static byte[] png(String name) throws IOException {
        for (Object[] kind : KINDS) {
            if (name.matches(kind[0] + "\\.png")) {
                int width = (Integer) kind[1], height = (Integer) kind[2];
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                graphics.setColor(new Color((Integer) kind[3]));
                if ((Boolean) kind[4]) {
                    graphics.fillOval(0, 0, width, height);
                } else {
                    graphics.fillRect(0, 0, width, height);
                }
                graphics.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }
}
