package com.cydavio.gui;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.SoftSynthSound;
import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.orsnd.player.AudioPlayerManager;
import com.cydavio.gui.panels.livenotes.LiveNotesPanel;
import com.cydavio.gui.panels.livenotes.LiveWavePanel;
import com.cydavio.gui.panels.pianoroll.PianoRollView;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The start: a new song in one window with the piano roll, the live notes and the live wave,
 * playing in a loop until the window closes.
 */
public class Cydavio {

	public static void main(String[] args) throws Exception {
		newSong();
		SwingUtilities.invokeAndWait(() -> {
			openWindow();
			Controler.getInstance().getPl2Command().computePlVar();
		});
		AudioPlayerManager audioPlayerManager = Controler.getInstance().getAudioPlayerManager();
		// real time, so that edits and previews are heard
		audioPlayerManager.getSdlThread().setRealTime(true);
		audioPlayerManager.play();
	}

	/**
	 * A new song in pattern mode, whose current pattern has 2 bars and two tracks of 16 steps a
	 * bar, each playing a generated sound.
	 */
	public static void newSong() {
		OrPattern orPattern = new OrPattern(2);
		orPattern.getOrTracks().add(newTrack("Kick", 200));
		orPattern.getOrTracks().add(newTrack("Tom", 400));
		SongManager.getInstance().setSong(new OrSong());
		SongManager.getInstance().setCurrentPattern(orPattern);
	}

	private static OrTrack newTrack(String name, int lengthInMilliSeconds) {
		SoftSynthSound sound = new SoftSynthSound(lengthInMilliSeconds);
		sound.generate();
		OrTrack track = new OrTrack(name, 16, 32);
		track.setOrInstrument(DrumkitManager.getInstance().getOrInstrument(sound.getDisplayName()));
		return track;
	}

	private static void openWindow() {
		JFrame frame = new JFrame("Cydavio");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Controler.getInstance().getAudioPlayerManager().stop();
			}
		});
		JPanel livePanels = new JPanel(new GridLayout(1, 2));
		livePanels.add(new LiveNotesPanel("Live notes"));
		livePanels.add(new LiveWavePanel("Live wave"));
		frame.getContentPane().add(new PianoRollView(), BorderLayout.CENTER);
		frame.getContentPane().add(livePanels, BorderLayout.SOUTH);
		frame.setSize(1200, 900);
		frame.setVisible(true);
	}
}
