/*
 * Plays background music and sound effects, each gated by its own flag in GameSettings, through
 * one lazily created shared instance. init fills the track list with the eight bundled tracks and,
 * when the music addon pack is owned, with addon tracks from external storage. Every track has
 * this object as its completion listener, so a finished track starts the next one and the list
 * wraps around. The enabled flag is true while music is stopped: playMusic clears it and both
 * pause methods set it, and toggleMusic reads it. savedIndex records the paused track, and release
 * persists it for the next session.
 */
package com.dradario.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dradario.mosaic.GameSettings;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonCatalog;
import com.dradario.addons.AddonPack;

import java.util.Random;

public class MusicManager implements Music.OnCompletionListener {

	private static volatile MusicManager instance;
	private static volatile GameSettings settings;

	/**
	 * Double-checked locking. The local copy avoids a second volatile read, and the re-check
	 * inside the lock stops two threads from both building the manager and loading every asset
	 * twice.
	 */
	public static MusicManager getInstance() {
		MusicManager localInstance = instance;
		if (localInstance == null) {
			synchronized (MusicManager.class) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new MusicManager();
				}
			}
		}
		return localInstance;
	}


	/**
	 * musicIndex is advanced only on the first play after init. savedIndex is the track that later
	 * plays resume and the one pauseAndSave records.
	 */
	private int musicIndex, savedIndex;
	private Array<Music> tracks;
	private Music ambientTrack;
	private Sound find1Sound, find2Sound, rotateSound, finishSound, putSound, slideSound, moveSound;
	/**
	 * firstPlay makes playMusic choose between advancing musicIndex and resuming savedIndex.
	 */
	private boolean enabled = true, firstPlay = true;
	private AssetManager assets;
	private Random random;

	private MusicManager() {
		assets = new AssetManager();
		settings = new GameSettings();
		random = new Random();
		init();
	}

	/**
	 * finishLoading blocks until everything queued is ready, because AssetManager.get throws for
	 * assets that are not yet loaded. musicIndex is read from settings here, so a restart picks up
	 * a newly stored last track.
	 */
	private void loadSounds() {
		musicIndex = settings.getLastTrack();
		for (int i = 1; i <= 8; i++) {
			assets.load("sfx/" + i + ".ogg", Music.class);
		}
		assets.load("sfx/random.ogg", Music.class);
		assets.load("sfx/find1.ogg", Sound.class);
		assets.load("sfx/find2.ogg", Sound.class);
		assets.load("sfx/rotate.ogg", Sound.class);
		assets.load("sfx/finish.ogg", Sound.class);
		assets.load("sfx/put.ogg", Sound.class);
		assets.load("sfx/slide.ogg", Sound.class);
		assets.load("sfx/move.ogg", Sound.class);

		assets.finishLoading();

		find1Sound = assets.get("sfx/find1.ogg", Sound.class);
		find2Sound = assets.get("sfx/find2.ogg", Sound.class);
		ambientTrack = assets.get("sfx/random.ogg", Music.class);
		rotateSound = assets.get("sfx/rotate.ogg", Sound.class);
		finishSound = assets.get("sfx/finish.ogg", Sound.class);
		putSound = assets.get("sfx/put.ogg", Sound.class);
		slideSound = assets.get("sfx/slide.ogg", Sound.class);
		moveSound = assets.get("sfx/move.ogg", Sound.class);
		ambientTrack.setLooping(true);
	}


	/**
	 * Bundled tracks are loaded before addon tracks, so indices 0 to 7 are always the bundled
	 * files and addon tracks follow them.
	 */
	private void init() {
		tracks = new Array<Music>();
		loadSounds();
		loadTracks();
		AddonPack pack = AddonCatalog.getInstance().getMusicPack();
		if (settings.isAddon(pack.index)) {
			loadAddonTracks(pack);
		}
	}

	/**
	 * Only the Music objects in tracks are disposed before the rebuild. Resetting firstPlay makes
	 * the next playMusic advance from the stored last track.
	 */
	public void restart() {
		disposeTracks();
		init();
		firstPlay = true;
	}


	private void loadTracks() {
		Music track;
		// These Music objects are created apart from the copies the AssetManager loaded. Each one
		// gets this as its completion listener so onCompletion can chain playback.
		for (int i = 0; i <= 7; i++) {
			track = Gdx.audio.newMusic(Gdx.files.internal("sfx/" + (i + 1) + ".ogg"));
			tracks.add(track);
			track.setOnCompletionListener(this);
		}
	}

	private void loadAddonTracks(AddonPack pack) {
		for (Addon album : pack.addons) {
			for (int i = 0; i < album.pictures; i++) {
				// Each album folder numbers its addon tracks from 9. Missing files are skipped, so
				// the list holds only files that exist.
				FileHandle trackFile = Gdx.files.external("Sample Jigsaw/addons/" + album.index + "/" + (i + 9) + ".ogg");
				if (trackFile.exists()) {
					Music track = Gdx.audio.newMusic(trackFile);
					tracks.add(track);
					track.setOnCompletionListener(this);
				}
			}
		}
	}

	/**
	 * Plays the track after the one that finished, wrapping round. With 8 tracks, finishing index
	 * 7 sets i to -1, so index 0 plays. Nothing happens when music is off in settings or the track
	 * is not in the list.
	 */
	@Override
	public void onCompletion(Music music) {
		if (!settings.getMusic()) {
			return;
		}
		for (int i = 0; i < tracks.size; i++) {
			if (tracks.get(i).equals(music)) {
				if (i >= tracks.size - 1) {
					i = -1;
				}
				tracks.get(i + 1).play();
				return;
			}
		}
	}

	private void disposeTracks() {
		if (tracks != null) {
			for (Music track : tracks) {
				try {
					track.dispose();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Stores savedIndex + 1. The next session reads it in loadSounds and its first playMusic adds
	 * one more, so savedIndex 3 is stored as 4 and index 5 plays first.
	 */
	public void release() {
		pauseAll();
		settings.setLastTrack(savedIndex + 1);
		if (assets != null) {
			assets.dispose();
		} disposeTracks();
	}

	public void playMusic() {
		if (settings.getMusic()) {
			// Pausing everything first keeps at most one track playing.
			pauseAll();
			if (firstPlay) {
				// Advance and wrap: with 8 tracks, musicIndex 7 becomes 8, which exceeds 7, so
				// index 0 plays.
				musicIndex++;
				musicIndex = musicIndex > tracks.size - 1 ? 0 : musicIndex;
				tracks.get(musicIndex).play();
				firstPlay = false;
				savedIndex = musicIndex;
			} else {
				// Falls back to 0 when savedIndex lies beyond the current track list.
				savedIndex = savedIndex >= tracks.size ? 0 : savedIndex;
				tracks.get(savedIndex).play();
			}
			setEnabled(false);
		}
	}


	/**
	 * Records only the first playing track. If none is playing, savedIndex keeps its earlier
	 * value.
	 */
	public void pauseAndSave() {
		for (int i = 0; i < tracks.size; i++) {
			if (tracks.get(i).isPlaying()) {
				tracks.get(i).pause();
				savedIndex = i;
				break;
			}
		}
		setEnabled(true);
	}

	public void pauseAll() {
		for (int i = 0; i < tracks.size; i++) {
			tracks.get(i).pause();
		}
		setEnabled(true);
	}

	public void toggleMusic() {
		if (isEnabled()) {
			playMusic();
		} else {
			pauseAndSave();
		}
	}

	public void pauseMusic() {
		pauseAndSave();
	}

	public void resumeMusic() {
		playMusic();
	}


	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public void playRotate() {
		if (settings.getSound()) {
			rotateSound.play();
		}
	}

	public void playPut() {
		if (settings.getSound()) {
			putSound.play();
		}
	}

	public void playFinish() {
		if (settings.getSound()) {
			finishSound.play();
		}
	}

	public void playSlide() {
		if (settings.getSound()) {
			slideSound.play();
		}
	}

	public void playMove() {
		if (settings.getSound()) {
			moveSound.play();
		}
	}

	public void playFind() {
		if (settings.getSound()) {
			// Stopping both before choosing stops the two find sounds overlapping. Each call picks
			// one of them at even odds.
			find1Sound.stop();
			find2Sound.stop();
			if (random.nextBoolean()) {
				find1Sound.play();
			} else {
				find2Sound.play();
			}
		}
	}

	public void playAmbient() {
		if (settings.getSound()) {
			ambientTrack.setLooping(true);
			ambientTrack.play();
		}
	}

	/**
	 * Gdx.app.getVersion gives the API level on Android and 0 on desktop, so desktop and Android
	 * below level 20 also stop the track after pausing it.
	 */
	public synchronized void stopAmbient() {
		if (ambientTrack.isPlaying()) {
			ambientTrack.setLooping(false);
			ambientTrack.pause();
			if (Gdx.app.getVersion() < 20) {
				ambientTrack.stop();
			}
		}
	}

}
