package app.observer;

/**
 * A subject is an "Observed zone" (= its value/attributes might be displayed
 * graphically or in some textual representation). Once a Subject is created,
 * one can add Observers into it, using {@link Subject#addDependent(Observer)} 
 * When you use a Subject as a model, its class must preferably extend Subject.
 *
 * A Subject's listener class must implement Observer to receive the models
 * modelHasChanged() notification.
 */
public class Subject {
	/**
	 * dependents are {@link Subject}'s listeners, a listener must implement 
	 * Observer interface. The value is null until a first dependent is added.
	 */
	private Observer[] dependents;
	
	
	/**
	 * Add a dependent to the receiver's dependents. The new dependent will recieve modelHasChanged()
	 * messages from the subject receiver.
	 * 
	 * @param object
	 */
	public void addDependent(Observer object)
	{
		int l;
		Observer[] newDependents;

		// dependents stays null until the first add. After that, every add reallocates the array
		// one slot larger, so adding an observer twice notifies it twice.
		if (dependents == null)
		{
			dependents = new Observer[] {object};
			return;
		}

		// Copies into an array of length l + 1, and the new observer takes the last slot, so
		// registration order is kept.
		System.arraycopy(dependents, 0, newDependents = new Observer[(l = dependents.length) + 1], 0, l);

		(dependents = newDependents)[l] = object;
	}
	
	
	/**
	 * Tell receiver's dependent to update themselves. Give chance of updating the view
	 * with the new model's state.
	 */
	public void changed() {
		changed(null);
	}

	/**
	 * Tell receiver's dependent to update themselves, passing
	 * a "hint" information (An object that gives details on what happened). Give chance of updating the view
	 * with the new model's state.
	 * 
	 * @param object
	 */
	public void changed(Object object) {
		if (dependents == null) {
			return;
		}

		// Notifies from the last registered dependent to the first.
		for (int i=dependents.length; --i >= 0;) {
			dependents[i].modelHasChanged(object);
		}
	}
	

	
	/**
	 * For all dependents of the receiver, do something with those dependents
	 * by visiting them with the visitor passed in parameter.
	 * 
	 * @param dependentVisitor
	 */
	public void dependentsDo(DependentVisitor dependentVisitor) {
		if (dependents == null) {
			return;
		}

		// Visits in registration order, the reverse of changed().
		for (int i=-1, l=dependents.length; ++i < l;) {
			dependentVisitor.value(dependents[i]);
		}
	}
	
	
	/**
	 * Removes the last occurrence of the passed-in value from the dependents.
	 * 
	 * @param object
	 */
	public void removeDependent(Observer object) {
		if (dependents == null) {
			return;
		}

		// Searches from the end, so with duplicates only the last registration is removed. An
		// observer that is not registered leaves the array untouched.
		for (int i=dependents.length;
				--i >= 0;) {
			if (dependents[i] != object) {
				continue;
			}

			Observer[] oldDependents = dependents;
			// Example: removing index 1 of [a, b, c] copies a, then c, giving [a, c]. Removing the
			// only dependent leaves an empty array, not null.
			dependents = new Observer[oldDependents.length - 1];
			if (i > 0) {
				System.arraycopy(oldDependents, 0, dependents, 0, i);
			}
			if (i < dependents.length) {
				System.arraycopy(oldDependents, i + 1, dependents, i, dependents.length - i);
			}
			break;
		}
	}
}
