/*
 * Draws and edits the notes of the current track as a piano roll: 48 pitch rows of PolyNote_H
 * pixels sit next to a strip of piano keys at the left, and each step is a column whose width is
 * the panel width divided by the track's step count. Horizontal zoom and scroll offset arrive
 * through the OrXScrollListener callbacks, and the playback mark arrives through
 * PatternStepPositionListener; each of these only stores the value and repaints. Mouse movement
 * records the step, pitch and note under the pointer. Clicks, the chord popup and the delete popup
 * all act on that recorded state, then recompute through the Pl2Command and notify pattern
 * listeners so the views redraw.
 */
package com.cydavio.gui.panels.pianoroll;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.listener.PatternStepPositionListener;
import com.cydavio.core.marks.Mark;
import com.cydavio.core.orsnd.player.LiveSamplePlayer;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.core.songgeneration.Gnr;
import com.cydavio.gui.controler.MacroCommandNoteViewClick;
import com.cydavio.gui.panels.pattern.stepseq.OrJpNotesView;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollListener;
import com.cydavio.core.util.OrLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class MelodicPolyView extends JPanel implements OrXScrollListener, MouseListener,
		PatternStepPositionListener, MouseMotionListener, FocusListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Horizontal zoom divisor set by the scroll panel. Every x position and step width is divided
	 * by it, and mouseMoved multiplies by it to turn pixels back into steps.
	 */
	private float zoom = 1;
	/**
	 * Vertical divisor on row height: each pitch row is PolyNote_H / hzoom pixels tall, which is
	 * 24 at the starting value of 1.
	 */
	private float hzoom = 1;
	/**
	 * Horizontal scroll offset in unzoomed pixels, subtracted from a step's x before dividing by
	 * zoom.
	 */
	private float startX;
	/**
	 * Scratch rectangle that paintNote and drawSelection both reuse to pass the text box to
	 * drawCenterText.
	 */
	private Rectangle rect = new Rectangle();

	/**
	 * Pointer state written by mouseMoved. sel_step is the step column, sel_semitone the pitch of
	 * the row, and sel_note the note at that cell; mouseClicked, both popup menus and
	 * drawSelection read these values instead of their own event coordinates.
	 */
	private int sel_step;
	private OrNote sel_note = null;
	private int sel_semitone;
	public static int PolyNote_H = 24;
	public static final int NB_SEMITONES = 48;
	public static final int PIANO_KEYS_WIDTH = 64;
	/**
	 * Width of one step in unzoomed pixels. It is reset at the start of every paint, so code
	 * outside painting sees the value from the last paint or from trackModified.
	 */
	private float polyNote_W = 24;

	/**
	 * Shown by PopupTriggerListener over an empty cell; noteMenu is shown instead when sel_note is
	 * set.
	 */
	private JPopupMenu chordMenu = new JPopupMenu("Popup");
	private JPopupMenu noteMenu = new JPopupMenu("Popup");
	private int sel_octave;
	/**
	 * Last playback mark. It stays null until onNewPatternStep runs, and until then no cursor is
	 * drawn.
	 */
	private Mark mark;
	private int currentPatternStep;

	// --------------------------------------------------------------------
	public MelodicPolyView() {
		OrLog.print("*** new MelodicPolyView");
		this.setBackground(OrWidget.COLOR_BACK_RACK);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		Controler.getInstance().getMarksManager().addPatternStepPositionListener(this);
		addMouseListener(new PopupTriggerListener());
		addFocusListener(this);

		// The height covers all 48 rows at 24 pixels, which is 1152 pixels, so the enclosing
		// scroll pane can scroll vertically.
		setPreferredSize(new Dimension(getWidth(), NB_SEMITONES * PolyNote_H));

		JMenuItem mtMajorChord = new JMenuItem("Add Major CHord"); //$NON-NLS-1$
		mtMajorChord.addActionListener(new ActionListener() {
			// -----------------------------------------------------------------------
			public void actionPerformed(ActionEvent e) {
				// The chord is built at the cell last hovered, because sel_semitone and sel_step
				// come from mouseMoved, not from this menu event. The same holds for the other
				// chord items.
				Gnr.addChord(Gnr.CHORD_MAJOR, SongManager.getInstance().getCurrentTrack(),
						sel_semitone, sel_step);
				Controler.getInstance().getPl2Command().computePlVar();
				Controler.getInstance().notifyPatternModified();
			}
		});
		chordMenu.add(mtMajorChord);
		JMenuItem mtMinorChord = new JMenuItem("Add Minor Chord"); //$NON-NLS-1$
		mtMinorChord.addActionListener(new ActionListener() {
			// -----------------------------------------------------------------------
			public void actionPerformed(ActionEvent e) {
				Gnr.addChord(Gnr.CHORD_MINOR, SongManager.getInstance().getCurrentTrack(),
						sel_semitone, sel_step);
				Controler.getInstance().getPl2Command().computePlVar();
				Controler.getInstance().notifyPatternModified();
			}
		});
		chordMenu.add(mtMinorChord);
		JMenuItem mtMinor7Chord = new JMenuItem("Add m7 Chord"); //$NON-NLS-1$
		mtMinor7Chord.addActionListener(new ActionListener() {
			// -----------------------------------------------------------------------
			public void actionPerformed(ActionEvent e) {
				Gnr.addChord(Gnr.CHORD_MIN7, SongManager.getInstance().getCurrentTrack(), 
						sel_semitone, sel_step);
				Controler.getInstance().getPl2Command().computePlVar();
				Controler.getInstance().notifyPatternModified();
			}
		});
		chordMenu.add(mtMinor7Chord);
		JMenuItem mtMajor7Chord = new JMenuItem("Add M7 Chord"); //$NON-NLS-1$
		mtMajor7Chord.addActionListener(new ActionListener() {
			// -----------------------------------------------------------------------
			public void actionPerformed(ActionEvent e) {
				Gnr.addChord(Gnr.CHORD_M7, SongManager.getInstance().getCurrentTrack(), sel_semitone,
						sel_step);
				Controler.getInstance().getPl2Command().computePlVar();
				Controler.getInstance().notifyPatternModified();
			}
		});
		chordMenu.add(mtMajor7Chord);
		JMenuItem mtSevenChord = new JMenuItem("Add Seven Chord"); //$NON-NLS-1$
		mtSevenChord.addActionListener(new ActionListener() {
			// -----------------------------------------------------------------------
			public void actionPerformed(ActionEvent e) {
				Gnr.addChord(Gnr.CHORD_SEVEN, SongManager.getInstance().getCurrentTrack(),
						sel_semitone, sel_step);
				Controler.getInstance().getPl2Command().computePlVar();
				Controler.getInstance().notifyPatternModified();
			}
		});
		chordMenu.add(mtSevenChord);
		
		JMenuItem mtDeleteNote = new JMenuItem("Delete Note"); //$NON-NLS-1$
		mtDeleteNote.addActionListener(new ActionListener() {
			// -----------------------------------------------------------------------
			public void actionPerformed(ActionEvent e) {
				// sel_note is set by mouseMoved to the note under the pointer.
				Controler.getInstance().getCommand()
				.deleteNote(SongManager.getInstance().getCurrentTrack(),
						sel_note);
				Controler.getInstance().getPl2Command().computePlVar();
				Controler.getInstance().notifyPatternModified();
			}
		});
		noteMenu.add(mtDeleteNote);

	}

	// -----------------------------------------------------------------------
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		OrLog.print(" new MelodicPolyView::paintComponent");

		// Example: a 576-pixel panel with a 16-step track gives (576 - 64) / 16 = 32 pixels per
		// step. The float division keeps the fraction when the width does not divide evenly.
		polyNote_W = (float)(this.getWidth() - PIANO_KEYS_WIDTH)
		/ SongManager.getInstance().getCurrentTrack().getNbSteps();

		g.setColor(OrWidget.COLOR_HIBACK_RACK);
		g.fillRect(PIANO_KEYS_WIDTH, 0, this.getWidth(), this.getHeight());

		// darker background on the rows of black keys
		for (int i = 0; i < NB_SEMITONES; i++) {
			// Rows 1, 3, 5, 8 and 10 repeat every 12 rows up to 46. They form the darker black-key
			// lanes, which line up with the black keys drawn by paintPianoKeys.
			switch (i) {
			case 1:
			case 3:
			case 5:
			case 8:
			case 10:
			case 13:
			case 15:
			case 17:
			case 20:
			case 22:
			case 25:
			case 27:
			case 29:
			case 32:
			case 34:
			case 37:
			case 39:
			case 41:
			case 44:
			case 46:
				g.setColor(OrWidget.COLOR_BACK_RACK);
				g.fillRect(PIANO_KEYS_WIDTH, (((int) (i * PolyNote_H/ hzoom)) + 1),
						this.getWidth(), ((int) (PolyNote_H/ hzoom)) - 2);
				break;
			default:
			}
		}
		// Regular notes are drawn before fantom notes, so where both fall on the same cell the
		// fantom note ends up on top.
		for (OrNote note : SongManager.getInstance().getCurrentTrack()
				.getOrNotes()) {
			paintNote(g, note);
		}
		for (OrNote note : SongManager.getInstance().getCurrentTrack()
				.getFantomNotes()) {
			paintNote(g, note);
		}
		// The grid is drawn after the notes so its lines stay visible across the note blocks.
		paintGrid(g);
		OrTrack track = SongManager.getInstance().getCurrentTrack();
		if (mark != null) {
			drawCursor(g, track, polyNote_W);
		}
		// The keys are painted after the notes and cursor, so anything scrolled to an x below
		// PIANO_KEYS_WIDTH is covered by the key strip.
		paintPianoKeys(g);
		// The selection is painted last so the hover box sits above everything else.
		drawSelection(g); 

	}

	private void drawCursor(Graphics g, OrTrack track, float polyNote_W2) {
		g.setColor(OrWidget.COLOR_CURSOR);
		// The mark's step goes through integer arithmetic before the float multiply. For example,
		// pattern step 5 with 16 steps per bar gives 5 * 16 / 8 = 10, so the one-step-wide bar
		// starts at 10 * polyNote_W before scroll and zoom are applied.
		g.fillRect(
				(int) ((mark.getPatternStep() * track.getNbStepsPerBar() / 8 * polyNote_W - startX)
						/ zoom + PIANO_KEYS_WIDTH), 0, (int) (polyNote_W / zoom), this.getHeight());
		// The guard keeps the modulo from dividing by zero. With a loop point of 16 and current
		// step 37, the second bar is drawn at step 37 % 16 = 5.
		if (track.getLoopPointStep() > 0) {
			g.fillRect(
					(int) (((this.currentPatternStep % track.getLoopPointStep()) * 
							polyNote_W - startX) / zoom + PIANO_KEYS_WIDTH), 0, (int) (polyNote_W / zoom), this.getHeight());
		}
	}

	private void paintGrid(Graphics g) {
		for (int i = 0; i < NB_SEMITONES; i++) {
			g.setColor(OrWidget.COLOR_BORDER_RACK);
			g.drawLine(PIANO_KEYS_WIDTH, (int) (i * PolyNote_H / hzoom), this.getWidth(),
					(int) (PolyNote_H * i / hzoom));
		}
		// The loop starts at 1 so no line is drawn on the grid's left edge. A line on a bar
		// boundary, such as step 16 with 16 steps per bar, is light blue; the others use the
		// border color.
		for (int i = 1; i < SongManager.getInstance().getCurrentTrack().getNbSteps(); i++) {
			if (i % SongManager.getInstance().getCurrentTrack().getNbStepsPerBar() == 0) {
				g.setColor(OrWidget.COLOR_LIGHTBLUE);
			} else {
				g.setColor(OrWidget.COLOR_BORDER_RACK);
			}
			float px = ((i * polyNote_W - startX) / zoom + PIANO_KEYS_WIDTH);
			g.drawLine((int) px, 0, (int) px, this.getHeight());
		}
	}

	// -----------------------------------------------------------------------
	private void paintNote(Graphics g, OrNote note) {
		// Pitch 0 maps to row 23, halfway down, and higher pitches move up. So pitch 23 is the top
		// row 0, and pitch -24 is the bottom row 47.
		int row = (NB_SEMITONES / 2) - note.getPitch() - 1;
		Color color = OrJpNotesView.computeVeloColor(SongManager.getInstance().getCurrentTrack(),
				note);
		int px = (int) (((note.getPatternStep() * polyNote_W - startX) / zoom) + PIANO_KEYS_WIDTH);
		switch (note.getType()) {
		// Draw Loop
		case OrNote.TYPE_LOOP:
			// Loop markers ignore pitch: a 2-pixel white bar is drawn over the full height of the
			// rows at the step's x.
			g.setColor(Color.white);
			g.fillRect(px, 0, 2, (int) (NB_SEMITONES * PolyNote_H/ hzoom));
			break;
		// Draw Note
		default:
			g.setColor(color);
			g.fillRect(px, (int) (PolyNote_H * row / hzoom), (int) (polyNote_W / zoom),
					(int) (PolyNote_H / hzoom));
			rect.setBounds(px, (int) (PolyNote_H * row / hzoom), (int) (polyNote_W / zoom),
					(int) (PolyNote_H / hzoom));
			g.setColor(Color.white);
			g.setFont(OrWidget.FONT_MIDDLE_MONO);
			// The label appears only when drawCenterText finds it narrower than the note block.
			drawCenterText(g, note.getDisplayName(), rect);
			break;

		}
	}

	// -----------------------------------------------------------------------
	protected void drawCenterText(Graphics g, String s, Rectangle button) {
		FontMetrics fm = this.getFontMetrics(g.getFont());
		Rectangle2D rect = fm.getStringBounds(s, g);

		double textHeight = rect.getHeight();
		double textWidth = rect.getWidth();

		int panelHeight = button.height;
		int panelWidth = button.width;

		// Center text horizontally and vertically
		int x = button.x + (int) ((panelWidth - textWidth) / 2);
		// The baseline is the box's vertical center minus half the text height, plus the ascent.
		// For example, a 24-pixel box with 14-pixel text and an ascent of 11 puts the baseline 5 +
		// 11 = 16 pixels below the box top.
		int y = button.y + (int) ((panelHeight - textHeight) / 2 + fm.getAscent());

		// The string is drawn only when it is narrower than the box, so at small step widths
		// labels disappear instead of spilling into neighbouring cells.
		if (rect.getBounds().getWidth() < button.width)
			g.drawString(s, x, y); // Draw the string.
	}

	// -----------------------------------------------------------------------
	protected void paintPianoKeys(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, PIANO_KEYS_WIDTH, (int) (NB_SEMITONES * PolyNote_H/ hzoom));
		g.setColor(Color.black);
		for (int i = 0; i < NB_SEMITONES; i++) {
			switch (i) {
			// black keys
			case 1:
			case 3:
			case 5:
			case 8:
			case 10:
			case 13:
			case 15:
			case 17:
			case 20:
			case 22:
			case 25:
			case 27:
			case 29:
			case 32:
			case 34:
			case 37:
			case 39:
			case 41:
			case 44:
			case 46:
				// The black key is a bar running from a third of the strip width (21 pixels) to
				// the right edge. It is inset one pixel top and bottom, like the lanes in
				// paintComponent.
				g.fillRect(PIANO_KEYS_WIDTH / 3, (((int) (i * PolyNote_H/ hzoom)) + 1),
						PIANO_KEYS_WIDTH - (PIANO_KEYS_WIDTH / 3),
						((int) (PolyNote_H/ hzoom)) - 2);
				// A line through the middle of the black key's row spans the whole strip. It
				// splits the white area beside the black key between the two white keys around it.
				g.drawLine(0, ((int) (i * PolyNote_H/ hzoom)) + ((int) (PolyNote_H /( 2*hzoom))),
						PIANO_KEYS_WIDTH, ((int) (i * PolyNote_H/ hzoom))
								+ ((int) (PolyNote_H / ( 2* hzoom))));
				break;
			// border between two adjacent white keys
			case 7:
			case 12:
			case 19:
			case 24:
			case 31:
			case 36:
			case 43:
			case 48:
				g.drawLine(0, ((int) (i * PolyNote_H / hzoom)), PIANO_KEYS_WIDTH,
						((int) (i * PolyNote_H/ hzoom)));
				break;

			default:
			}

		}
	}

	// -----------------------------------------------------------------------
	private void drawSelection(Graphics g) {
		// sel_step goes negative when the pointer is far enough into the key strip, and then
		// nothing is drawn.
		if (sel_step >= 0) {
			// Uses the same pitch-to-row mapping as paintNote.
			int row = (NB_SEMITONES/ 2) - sel_semitone - 1;
			g.setColor(Color.white);
			int px = (int) ((sel_step * polyNote_W - startX) / zoom + PIANO_KEYS_WIDTH);
			g.setColor(OrWidget.COLOR_NOTE_SELECTION);
			// The inset grows with the step width: at 32 pixels per step, n = 1 + 2 = 3, so the
			// box sits 3 pixels inside each edge of the cell.
			float n = 1 + (this.polyNote_W / 16);
			g.fillRect((int) (px + n), (int) (PolyNote_H * row / hzoom + n),
					(int) ((polyNote_W / zoom) - 2 * n), (int) ((PolyNote_H/ hzoom) - 2 * n)); 
			g.setColor(Color.red);
			g.drawRect((int) (px + n), (int) (PolyNote_H * row / hzoom + n),
					(int) ((polyNote_W / zoom) - 2 * n), (int) ((PolyNote_H/ hzoom) - 2 * n)); 
			g.setColor(Color.red);
			rect.setBounds((int) (px + n), (int) (PolyNote_H * row / hzoom + n),
					(int) ((polyNote_W / zoom) - 2 * n), (int) ((PolyNote_H/ hzoom) - 2 * n));
			g.setFont(OrWidget.FONT_MIDDLE_MONO);
			// The label is the 1-based step within its bar: step 17 with 16 steps per bar shows 17
			// % 16 + 1 = 2.
			drawCenterText(g, ""
					+ ((sel_step % SongManager.getInstance().getCurrentTrack().getNbStepsPerBar()) + 1), rect);
		}
	}

	// -----------------------------------------------------------------------
	public void trackModified() {
		// Divides by one less than the step count and rounds down. The next paintComponent
		// replaces this value with its own width-over-step-count result.
		polyNote_W = (int) Math.floor((double)(getWidth() - PIANO_KEYS_WIDTH) /
				(SongManager.getInstance().getCurrentTrack().getNbSteps() - 1));
		this.revalidate();
		this.repaint();
	}

	/**
	 * Keeps the mark for the cursor bar, and its pattern step for the loop-point bar in
	 * drawCursor.
	 */
	public void onNewPatternStep(Mark mark) {
		this.mark = mark;
		this.currentPatternStep = mark.getPatternStep();
		this.repaint();
	}

	public void mouseClicked(MouseEvent e) {
		// A right-click only opens the popup menu.
		if (SwingUtilities.isRightMouseButton(e)) {
			return;
		}
		boolean isNote = false;
		// The pitch comes from the row under the pointer, using the same mapping as mouseMoved.
		// With a row height of 24, y = 50 falls in row 2 and gives pitch 23 - 2 = 21.
		int pitch = ((NB_SEMITONES / 2) - 1) -( e.getY()/ (int) (PolyNote_H/ hzoom));
		// The edit branch needs the pointer right of the key strip and a column inside the track.
		// It uses sel_step from the last mouseMoved rather than this event's x.
		if (e.getX() >= PIANO_KEYS_WIDTH
				&& sel_step < SongManager.getInstance()
				.getCurrentTrack().getNbSteps()) {

			OrNote note = null;
			// test note
			List<OrNote> listNote = SongManager.getInstance()
			.getCurrentTrack().getNoteOrLoopAtStep(sel_step);
			// When several notes or loops at this step share the pitch, the last one in the list
			// is passed on. On an empty cell, note stays null.
			for (OrNote nt : listNote) {
				// same pitch
				if (nt.getPitch() == pitch) {
					note = nt;
				}
			}
			// MacroCommandNoteViewClick decides what to do with the cell. It receives the note
			// found (or null), the step, the pitch, and isNote, which is false on this path.
			MacroCommandNoteViewClick.getInstance().doAction(SongManager.getInstance().getCurrentPattern(),
					SongManager.getInstance().getCurrentTrack(),
					note, sel_step, pitch, isNote);
		} else { // preview sound
			// Reached for clicks on the key strip and also for clicks past the last step. It plays
			// the instrument at the track pitch plus the row pitch, with the track's volume and
			// pan, and changes nothing.
			OrInstrument inst = SongManager.getInstance().getCurrentTrack()
			.getOrInstrument();
			if (null != inst) {
				LiveSamplePlayer.addSample(inst, SampleUtils.convertIPitchtoFPitch(SongManager.getInstance().getCurrentTrack()
						.getPitch()
						+ pitch), SongManager.getInstance().getCurrentTrack().getVolume(),
						SongManager.getInstance().getCurrentTrack().getPano());
			}
			// Returns before the recompute and notify below, since the preview leaves the pattern
			// untouched.
			return;
		}
		Controler.getInstance().getPl2Command().computePlVar();
		Controler.getInstance().notifyPatternModified();
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		// Taking focus on entry switches the border to white through focusGained.
		this.requestFocusInWindow();
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		// Example with a row height of 24: y = 50 gives row 2, and the next line turns that into
		// pitch 24 - 2 - 1 = 21.
		sel_semitone = (int) (e.getY() / (PolyNote_H/ hzoom));
		sel_semitone = (NB_SEMITONES/ 2) - sel_semitone - 1;
		// Converts the pointer back to a step: drop the key strip, undo zoom, add the scroll
		// offset, then scale by steps over grid width. With 512 grid pixels, 16 steps, zoom 1 and
		// no scroll, x = 164 gives 100 * 16 / 512 = 3.125, truncated to step 3.
		sel_step = (int) (((e.getX() - PIANO_KEYS_WIDTH) * zoom + startX) *
				(SongManager.getInstance().getCurrentTrack().getNbSteps()) /
				(getWidth() - PIANO_KEYS_WIDTH));

		// Loops are not included here, unlike getNoteOrLoopAtStep in mouseClicked. sel_note is the
		// note under the pointer, and also decides which popup menu opens.
		List<OrNote> listNote = SongManager.getInstance().getCurrentTrack().getNoteAtStep(sel_step);
		// sel_note is reset before the search, so a cell with no matching note leaves it null and
		// the popup shows the chord menu.
		sel_note = null;
		for (OrNote nt : listNote) {
			if (nt.getPitch() == sel_semitone) {
				sel_note = nt;
			}
		}
		// Repaints on every move so the selection box follows the pointer.
		this.repaint();
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void onNewZoom(float zoom) {
		this.zoom = zoom;
		this.repaint();
	}

	@Override
	public void onNewStartX(float startX) {
		this.startX = startX;
		this.repaint();
	}

	public float getPolyNote_W() {
		return polyNote_W;
	}

	// -----------------------------------------------------------------------
	private OrNote createNote(OrPattern part, OrTrack track, int type, int velo, int step,
			int voiceChannel, boolean oneVoice) {
		// Creates a note of the given type at the step through the command object. It sets the
		// velocity, uses voiceChannel as the pitch, then adds the note to the track and returns
		// it.
		OrNote note = Controler
		.getInstance()
		.getCommand()
		.createNewNote(track.getNbStepsPerBar(), track, type, step, oneVoice);
		note.setVelo(velo);
		note.setPitch(voiceChannel);
		Controler.getInstance().getCommand().addNote(track, note);
		return note;
	}


	class PopupTriggerListener2 extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			showMenu(e);
		}

		public void mouseReleased(MouseEvent e) {
			showMenu(e);
		}

		private void showMenu(MouseEvent e) {
			if (e.isPopupTrigger()) {
				noteMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		public void mouseClicked(MouseEvent e) {}

	}

	/**
	 * Registered in the constructor. It checks isPopupTrigger on both press and release because
	 * platforms raise the popup trigger on different events.
	 */
	class PopupTriggerListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			showMenu(e);
		}

		public void mouseReleased(MouseEvent e) {
			showMenu(e);
		}

		private void showMenu(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// The delete menu opens over a note.
				if (sel_note == null) {
					chordMenu.show(e.getComponent(), e.getX(), e.getY());
				} else {
					noteMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}

		public void mouseClicked(MouseEvent e) {
		}

	}

	@Override
	public void focusGained(FocusEvent e) {
		// The white border marks the panel that currently has keyboard focus; focusLost puts back
		// the black one.
		setBorder(OrWidget.BORDER_LINE_WHITE);	
	}

	@Override
	public void focusLost(FocusEvent e) {
		setBorder(OrWidget.BORDER_LINE_BLACK);	
	}
}
