/*
 * Builds a single ChildViewTraverser and a RootViewTraverser that delegates to it, so both getters
 * share the same child walker.
 */
package app.exposure;

public class ViewTraverserHolder {

	private final ChildViewTraverser childTraverser;
	private final RootViewTraverser rootTraverser;

	public ViewTraverserHolder() {
		childTraverser = new ChildViewTraverser();
		rootTraverser = new RootViewTraverser(childTraverser);
	}

	public ViewTraverser getRootTraverser() {
		return rootTraverser;
	}

	public ViewTraverser getChildTraverser() {
		return childTraverser;
	}
}
