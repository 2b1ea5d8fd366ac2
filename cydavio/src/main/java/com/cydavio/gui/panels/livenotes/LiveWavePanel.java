/*
 * Shows the song waveform in a scroll pane, with the same layout as LiveNotesPanel. A SongWaveView
 * is the viewport content, and an OrXScrollPanel below it sends its zoom and offset changes
 * straight to that view. The panel registers with Controler for song changes and song ticks. A new
 * or modified song only repaints the waveform, and ticks are received but change nothing.
 */
package com.cydavio.gui.panels.livenotes;

import com.cydavio.core.control.Controler;
import com.cydavio.core.listener.OrSequenceModifiedListener;
import com.cydavio.core.listener.SongTickPositionListener;
import com.cydavio.core.marks.Mark;
import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiSong;
import com.cydavio.gui.panels.SongWaveView;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollPanel;
import com.cydavio.core.util.OrLog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * LiveWavePanel : shows the waveform of the song
 */
public class LiveWavePanel extends JPanel implements OrSequenceModifiedListener, SongTickPositionListener {

    private OrXScrollPanel orXScrollSongProgView = new OrXScrollPanel();
    private SongWaveView waveFormView;
    private JPanel jpFooterRightPad;
    private JPanel jpFooterLeftPad;

    //<editor-fold defaultstate="collapsed" desc="Construction - init">
    /**
     * Creates the LiveWavePanel
     */
    public LiveWavePanel(String panelName) {
        // Built before registering, so waveFormView exists when callbacks start.
        initComponents();
        Controler.getInstance().addOrSequenceModifiedListener(this);
        Controler.getInstance().getMarksManager().addSongTickPositionListener(this);
    }

    //</editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Component Init">
    /**
     * There are three areas : left(header), right(footer) and center( tracks).
     * Left and bottom are located in the same component : footer <p>
     * So ther are some jpanels to control the footer, and a scrollable panel
     * for tracks
     */
    private void initComponents() {
        setBackground(OrWidget.COLOR_BACK_RACK);

        waveFormView = new SongWaveView();

        // The wave view listens to this scroll bar directly, with no track list in between.
        orXScrollSongProgView.addOrXScrollListener(waveFormView);

        javax.swing.JPanel jPanel0 = new javax.swing.JPanel();

        jpFooterLeftPad = new javax.swing.JPanel();
        jpFooterLeftPad.setOpaque(false);
        jpFooterRightPad = new javax.swing.JPanel();
        jpFooterRightPad.setOpaque(false);
        javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
        jPanel1.setOpaque(false);
        orXScrollSongProgView.setZoom(1);
        javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
        jPanel2.setOpaque(false);
        jPanel2.setBorder(OrWidget.BORDER_EMPTY);

        jPanel1.setLayout(new java.awt.BorderLayout());
        // Scroll bar row laid out as in LiveNotesPanel: left pad, scroll bar, right pad.
        jPanel1.add(jpFooterLeftPad, java.awt.BorderLayout.WEST);
        jPanel1.add(orXScrollSongProgView, java.awt.BorderLayout.CENTER);
        jPanel1.add(jpFooterRightPad, java.awt.BorderLayout.EAST);

        // The left pad matches OrMidiTrackView.TITLE_WIDTH, which keeps this footer the same shape
        // as the one in LiveNotesPanel.
        jpFooterLeftPad.setPreferredSize(new java.awt.Dimension(80, 24));

        jpFooterRightPad.setPreferredSize(new java.awt.Dimension(6, 24));

        jPanel0.setPreferredSize(new java.awt.Dimension(80, 32));
        jPanel0.setFont(OrWidget.FONT_LARGE);

        waveFormView.setOpaque(true);
        JScrollPane jScrollPane4 = new JScrollPane();
        jScrollPane4.setOpaque(false);

        // The waveform scrolls inside this pane when it is larger than the visible area.
        jScrollPane4.setViewportView(waveFormView);

        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel2.setOpaque(false);
        jPanel2.add(jScrollPane4, java.awt.BorderLayout.CENTER);
        // The scroll bar row sits directly under the waveform in the same parent.
        jPanel2.add(jPanel1, java.awt.BorderLayout.SOUTH);
        jPanel2.setPreferredSize(new Dimension(200, 200));

        setLayout(new BorderLayout(6, 6));
        add(jPanel2);
    }//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="listener">
    @Override
    public void onNewSequence(OrMidiSong orSequence) {
        OrLog.print("LiveWavePanel::onNewSequence ");
        // The view is not given the song; it is only asked to redraw.
        waveFormView.repaint();
    }
    //</editor-fold>

    @Override
    public void onNewSongTick(Mark m) {
    }
}
