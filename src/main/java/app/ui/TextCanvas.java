package app.ui;

import app.binary.CharUtil;
import app.observer.Observer;
import app.observer.Subject;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws the model's toString() as lines. When the model is a Subject, the canvas registers as its
 * dependent and repaints on changes.
 */
public class TextCanvas extends Canvas implements Observer {


	/**
	 * The text to draw
	 */
	public Object model;

	/**
	 * Variable font
	 */
	public Font font;

	/**
	 * Whether the computed lines are cached until the model changes or is replaced.
	 */
	public boolean usingCache = false;

	/**
	 * Lines in current model split up 1 line per case,
	 */
	public String[] cachedLines;

	/**
	 * Margins around the text
	 */
	int marginX = -1, marginY = -1;


	/**
	 * @param model
	 */
	public TextCanvas(Object model) {
		this(model, null);
	}


	/**
	 * @param model
	 * @param font
	 */
	public TextCanvas(Object model, Font font) {
		this(model, font, true);
	}


	/**
	 * @param model
	 * @param font
	 * @param usingCache
	 */
	public TextCanvas(Object model, Font font, boolean usingCache) {
		super();

		// Managing the model:
		if (model == null) {
			// A null model becomes the text "null", so modelAsString() always has an object to
			// call.
			model = "null";
		}
		this.setModel(model);

		// No need of modelHasChanged() for new font :
		this.font = font;

		this.usingCache = usingCache;
	}


	/**
	 * @param model
	 * @param usingCache
	 */
	public TextCanvas(Object model, boolean usingCache) {
		this(model, null, usingCache);
	}


	/**
	 * @return The lines contained in modelAsString(), by default
	 * split them into '\n' subsequences. You may want to
	 * override this to have cool autosplit capability.
	 */
	public String[] computeLines() {
		// Lines are split on '\n' only, and each tab becomes a single space.
		char[][] linesAsChars = CharUtil.slices(modelAsString().toCharArray(), '\n');

		String[] result = new String[linesAsChars.length];

		for (int i = result.length; --i >= 0;) {
			result[i] = new String(linesAsChars[i]).replace('\t', ' ');
			// TODO : replace rather by using a parameterized tabulation lgth
		}

		return result;
	}


	/**
	 * Draw lines of text of the model
	 *
	 * @param graphics
	 */
	public void drawLines(Graphics graphics) {
		Font baseFont = graphics.getFont();
		graphics.setFont(this.font);
		graphics.setColor(Color.black);

		String[] lines = getLines();

		// y starts at the first baseline, one fontSize below the top margin. Each further line is
		// nextLineY lower.
		int fontSize = font.getSize(),
				nextLineY = nextLineY(fontSize),
				x = marginX,
				y = marginY + fontSize;

		for (String line : lines) {
			graphics.drawString(line, x, y);

			y += nextLineY;
		}

		// Go back to component's current font.
		graphics.setFont(baseFont);
	}


	/**
	 * @return The lines currently displayed into the canvas
	 */
	public String[] getLines() {
		String[] lines;

		// With caching, lines are computed once and reused until modelHasChanged or setModel
		// clears cachedLines. Without caching, every call recomputes them.
		if (usingCache) {
			if (cachedLines == null) {
				cachedLines = computeLines();
			}

			lines = cachedLines;
		} else {
			lines = computeLines();
		}

		return lines;
	}


	/**
	 * Returns the minimu size of this component:
	 * 
	 * @return getPreferredSize()
	 */
	public Dimension getMinimumSize() {
		return this.getPreferredSize();
	}


	/**
	 * Returns the size needed to draw all lines with the margins, at least
	 * 50 pixels of text width.
	 */
	public Dimension getPreferredSize() {
		// The Graphics2D gives the font render context to measure the strings
		Graphics2D graphics2D = (Graphics2D) this.getGraphics();

		// The first call fixes font to the graphics' font, and later calls keep it.
		if (font == null) {
			font = graphics2D.getFont();
		}

		int fontSize = font.getSize();

		// Using font size as margin by default if not set :
		if (marginX == -1) {
			// -1 marks an unset margin. Each unset side defaults to the font size.
			setMarginxy(fontSize, marginY);
		}
		// Using font size as margin by default if not set :
		if (marginY == -1) {
			setMarginxy(marginX, fontSize);
		}

		String[] lines = getLines();

		// Example: font size 12, margins 12 and three lines give nextLineY 16 and height
		// 12+12+12+2*16 = 68.
		int nextLineY = nextLineY(fontSize),
				frameHeight = marginY + fontSize + marginY;

		// At the end, the last line has no subline
		if (lines.length > 1) {
			frameHeight += (nextLineY) * (lines.length - 1);
		}

		// The text area is at least 50 pixels wide before the two horizontal margins are added.
		int frameWidth = 50;

		for (int i = lines.length; --i >= 0;) {
			int lineWidth = (int) (
					font
							.getStringBounds(
									lines[i],
									graphics2D.getFontRenderContext()
							)
							.getWidth()
			);
			if (lineWidth > frameWidth)
				frameWidth = lineWidth;
		}

		frameWidth += marginX + marginX;

		return new Dimension(frameWidth, frameHeight);
	}


	public static void main(String[] args) {
		Frame frame = new Frame("Test ToStringView");
		StringBuffer message = new StringBuffer();

		// Joins the arguments with newlines, one line per argument.
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				message.append("\n");
			}
			message.append(args[i]);
		}
		// The StringBuffer itself is the model, so modelAsString() reads its current contents.
		frame.add("Center", new TextCanvas(message));
		// We want the test frame to respect system's Window event :
		frame.addWindowListener(new ExitOnCloseListener(frame));
		frame.pack();
		frame.setSize(frame.getPreferredSize());
		frame.setVisible(true);
	}


	/**
	 * @return Default modelAsString
	 */
	public String modelAsString() {
		return model.toString();
	}


	/**
	 * Clearing the cache makes the next paint recompute the lines. repaint() only schedules the
	 * redraw.
	 */
	public void modelHasChanged(Object modelTag) {
		/*
		 * The redrawing is asynchronous.
		 */
		this.cachedLines = null;
		this.repaint();
	}


	/**
	 * @param fontSize
	 * @return The next Y at which the new String should be drawed, by default each
	 * line has an extra space as a fraction of 1/3. Change this method to have
	 * another behaviour.
	 */
	public int nextLineY(int fontSize) {
		// Example: fontSize 12 gives 16. Division is integer, so 10 gives 13.
		return fontSize + fontSize / 3;
	}


	/**
	 * Draw the text lines inside the canvas's graphics. First, fill rect:
	 */
	public void paint(Graphics graphics) {
		graphics.setColor(this.getBackground());
		// Clears the whole area first, since the lines are drawn without a background.
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
		 drawLines(graphics);
	}


	/**
	 * Stored in this class's own field, which drawLines and getPreferredSize read.
	 */
	public void setFont(Font f) {
		this.font = f;
		this.repaint();
	}


	public void setMarginxy(int x, int y) {
		// Any negative margin becomes -1, the unset marker that getPreferredSize replaces with the
		// font size.
		if (x < 0) {
			x = -1;
		}
		if (y < 0) {
			y = -1;
		}
		marginX = x;
		marginY = y;
	}


	/**
	 * Makes the Observer interface's setModel(Subject) go through the Object version.
	 */
	public void setModel(Subject model) {
		setModel((Object) model);
	}


	public void setModel(Object model) {
		// Detaches from a previous Subject model first, so changes to the old model no longer
		// reach this canvas.
		if (this.model instanceof Subject) {
			((Subject) this.model).removeDependent(this);
		}
		this.model = model;
		this.cachedLines = null;
		if (this.model instanceof Subject) {
			((Subject) this.model).addDependent(this);
		}

		this.repaint();
	}


}
