/*
 * Callback hooks for explosion, big explosion and wall-hit events.
 */
package ch.jp.robwar;


public interface SimEventListener {

	void explosion();

	void bigExplosion();

	void wallHit();

}
