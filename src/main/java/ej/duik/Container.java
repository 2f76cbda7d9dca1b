package ej.duik;

import ej.duik.platform.ImmutableImage;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A visual object that holds others, drawn on its skin.
 */
public class Container extends VisualObject {
	/**
	 * Kept in the order added, which is the order collectVisualObjects lists them.
	 */
	private final ArrayList visualObjects = new ArrayList();
	private ImmutableImage skin;

	public void addVisualObject(VisualObject visualObject) {
		this.visualObjects.add(visualObject);
	}

	/**
	 * @param skin the mandatory skin: null ends in a NullPointerException, reported as the missing attribute
	 */
	public void setSkin(ImmutableImage skin) {
		this.skin = Objects.requireNonNull(skin);
	}

	/**
	 * Adds the objects of this container, and of the containers it holds, to the list.
	 */
	void collectVisualObjects(ArrayList list) {
		// Depth first: each container is listed just before the objects it holds.
		for (Object visualObject : this.visualObjects) {
			list.add(visualObject);
			if (visualObject instanceof Container) {
				((Container) visualObject).collectVisualObjects(list);
			}
		}
	}
}
