/*
 * Abstract callback type whose subclasses receive a refresh notification carrying an int degrees
 * value.
 */
package ua.raldara.view.wave;

public abstract class OnWaveListener
{

	public abstract void onRefresh(int degrees);
}
