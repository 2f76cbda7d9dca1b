package app.observer;

/**
 * Classes that implement this interface are allowed to visit Subject's dependents
 * using {@link Subject#dependentsDo(DependentVisitor)}
 */
public interface DependentVisitor {
	
	/**
	 *  Something to do with a dependent (an Observer):
	 * @param observer
	 */
	public void value(Observer observer);
}
