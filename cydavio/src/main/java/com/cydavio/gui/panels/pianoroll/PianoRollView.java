/*
 * Assembles the piano roll rack. Track controls sit on top, a scroll pane holds MelodicPolyView
 * with CursorPianoRollView as its column header, and below them are an OrXScrollPanel and a
 * velocity control panel. The OrXScrollPanel pushes zoom and scroll offset to both views through
 * the listeners registered in the constructor. Pattern, song, current-pattern and track changes
 * all end in trackModified, which refreshes both views whenever a current track exists.
 */
package com.cydavio.gui.panels.pianoroll;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.listener.CurrentPatternChangeListener;
import com.cydavio.core.listener.PatternModifiedListener;
import com.cydavio.core.listener.SongChangeListener;
import com.cydavio.core.listener.TrackModifiedListener;
import com.cydavio.gui.panels.Rack;
import com.cydavio.gui.panels.pattern.TrackControlsView;
import com.cydavio.gui.panels.pattern.stepseq.OrVeloControlPanel;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollPanel;
import com.cydavio.core.util.OrLog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PianoRollView extends Rack implements TrackModifiedListener,
	PatternModifiedListener, CurrentPatternChangeListener, SongChangeListener {

    private static final long serialVersionUID = 1L;
    OrTrack track = null;
    private CursorPianoRollView cursorPianoRollView;
    private OrXScrollPanel orXScrollMelodicPolyView;
    private MelodicPolyView melodicPolyView;

    // -----------------------------------------------------------------------
    public PianoRollView() {
	super("Piano Roll >");
	OrLog.print("new PianoRollView");
	this.setVisible(true);
	melodicPolyView = new MelodicPolyView();
	orXScrollMelodicPolyView = new OrXScrollPanel();
	cursorPianoRollView = new CursorPianoRollView(this);
	// Both views listen to the same scroll panel, so the header cursor and the note grid share
	// zoom and offset.
	orXScrollMelodicPolyView.addOrXScrollListener(melodicPolyView);
	orXScrollMelodicPolyView.addOrXScrollListener(cursorPianoRollView);
	// The components are built before the model listeners are registered, because each callback
	// calls into melodicPolyView and cursorPianoRollView.
	initComponents();
	Controler.getInstance().addPatternModifiedListener(this);
	SongManager.getInstance().addSongChangeListener(this);
	Controler.getInstance().getMarksManager().addCurrentPatternChangeListener(this);
	Controler.getInstance().getCommand().addTrackModifiedListener(this);
    }

    // -----------------------------------------------------------------------
    private void initComponents() {
	this.setBackground(OrWidget.COLOR_BACK_RACK);
	JPanel insidePanel1 = new JPanel();
	insidePanel1.setLayout(new BorderLayout());
	insidePanel1.setBackground(OrWidget.COLOR_BACK_RACK);
	insidePanel1.setBorder(OrWidget.BORDER_LINE_GRAY);
	insidePanel1.add(new TrackControlsView(), BorderLayout.CENTER);

	JPanel insidePanel8 = new JPanel();
	insidePanel8.setLayout(new BorderLayout());
	insidePanel8.setBackground(OrWidget.COLOR_BACK_RACK);
	insidePanel8.setBorder(OrWidget.BORDER_LINE_GRAY);
	insidePanel8.add(orXScrollMelodicPolyView, BorderLayout.CENTER);

	JScrollPane scrollPianoRoll = new JScrollPane();
	scrollPianoRoll.setColumnHeaderView(cursorPianoRollView);
	scrollPianoRoll.setViewportView(melodicPolyView);

	JPanel content = new JPanel();
	content.setBackground(OrWidget.COLOR_BACK_RACK);
	content.setLayout(new BorderLayout());

	JPanel mainPanel = new JPanel();
	JPanel left = new JPanel();
	left.setOpaque(false);
	mainPanel.setLayout(new BorderLayout());
	mainPanel.add(left, BorderLayout.WEST);
	// A Swing component can have only one parent, so adding the scroll panel here moves it out of
	// insidePanel8.
	mainPanel.add(orXScrollMelodicPolyView, BorderLayout.CENTER);

	OrVeloControlPanel veloCtrl = new OrVeloControlPanel();
	// The velocity panel is tied to the same scroll panel, so it follows the piano roll's zoom and
	// offset.
	veloCtrl.init(orXScrollMelodicPolyView);
	veloCtrl.getOrBottomControlWiew().forceSize(new Dimension(64, 48));
	mainPanel.add(veloCtrl, BorderLayout.SOUTH);
	mainPanel.setOpaque(true);
	mainPanel.setBackground(OrWidget.COLOR_BACK_RACK);
	scrollPianoRoll.setPreferredSize(new Dimension(660, 300));
	scrollPianoRoll.setBorder(OrWidget.BORDER_LINE_GRAY);
	scrollPianoRoll.setBackground(OrWidget.COLOR_BACK_RACK);

	content.add(insidePanel1, BorderLayout.NORTH);
	content.add(scrollPianoRoll, BorderLayout.CENTER);
	content.add(insidePanel8, BorderLayout.SOUTH);
	
	this.setLayout(new BorderLayout());
	this.add(content, BorderLayout.CENTER);
	this.add(mainPanel, BorderLayout.SOUTH);
    }

    // -----------------------------------------------------------------------
    public void trackModified(OrTrack track, boolean fromSong) {
	// Both views read the current track's step count when laying out and painting, so nothing is
	// refreshed while no track is current. The method's arguments are not used.
	if (SongManager.getInstance().getCurrentTrack() == null) {
	    return;
	}
	melodicPolyView.trackModified();
	cursorPianoRollView.trackModified();

    }

    // -----------------------------------------------------------------------
    public void patternModified() {
	// Pattern, song and current-pattern events carry nothing the views need, so each one simply
	// reruns trackModified with the current track.
	trackModified(SongManager.getInstance().getCurrentTrack(), false);
    }

    // -----------------------------------------------------------------------
    public void songChanged(OrSong song) {
	OrLog.print("PianoRollView::songChanged ");
	trackModified(SongManager.getInstance().getCurrentTrack(), false);
    }

    // -----------------------------------------------------------------------
    public void onNewCurrentPattern(OrPattern pattern) {
	trackModified(SongManager.getInstance().getCurrentTrack(), false);
    }

    public MelodicPolyView getMelodicPolyView() {
	return melodicPolyView;
    }

}
