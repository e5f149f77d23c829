/*
 * Plays one audio clip per simulation event: explosion, big explosion or wall hit. Any exception
 * from playing, including one from a null clip, is printed and swallowed, so a sound failure does
 * not reach the caller.
 */
package ch.jp.robwar;

import java.applet.AudioClip;


public class SimSound implements SimEventListener {

	protected AudioClip explosionSnd;

	protected AudioClip bigExplosionSnd;

	protected AudioClip wallSnd;

	/**
	 * Clips are stored as given, with no check here.
	 */
	public SimSound(AudioClip expSnd, AudioClip bigExpSnd, AudioClip wallSnd) {
		this.explosionSnd=expSnd;
		this.bigExplosionSnd=bigExpSnd;
		this.wallSnd=wallSnd;
	}

	public void explosion () {
		try {
			explosionSnd.play();
		} catch (Exception e) {
			System.out.println("SimSound: Unable to play explosion sound, "+e);
			e.printStackTrace();
		}
	}

	public void bigExplosion () {
		try {
			bigExplosionSnd.play();
		} catch (Exception e) {
			System.out.println("SimSound: Unable to play big explosion sound, "+e);
			e.printStackTrace();
		}
	}

	public void wallHit () {
		try {
			wallSnd.play();
		} catch (Exception e) {
			System.out.println("SimSound: Unable to play wall sound, "+e);
			e.printStackTrace();
		}
	}

}
