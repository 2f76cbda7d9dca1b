package app.observer;

/**
 * Even MVC design pattern is not perfaly respected, we choose to use
 * MVC terminology: Model is what is observed by Views. Views are Observers in our case.
 * Extends this interface if you want a class to be able to "observe" ( may be draw INSIDE
 * itself (JPanel for exemple) something following your model.
 * 
 * @see ModelTextView as an example
 */
public interface Observer {
	
	/**
	 * Called by {@link Subject}'s model when it changed. The given parameter is the
	 * hint passed to changed(), or null.
	 * 
	 * @param object
	 */
	public void modelHasChanged(Object object);
	
	
	/**
	 * The Observer's Subject is the model branched to it.
	 * 
	 * @param subject
	 */
	public void setModel(Subject subject);
	
}
