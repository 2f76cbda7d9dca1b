package app.observer;

import java.awt.TextArea;

public class ModelTextView extends TextArea implements Observer {


	/**
	 * This is the model observed by the view.
	 */
	public Subject model;
	

	/**
	 * @param model
	 */
	public ModelTextView(Subject model) {
		super();
		this.setModel(model);
	}
	
	
	/**
	 * Returns the Value of the view, in parameters text is
	 * clean ('\r' chars are removed for homogeneity).
	 *
	 */
	public synchronized String getText() {
		// Removing '\r' means text read back from the area compares equal to the model string even
		// when the area's contents carry '\r' characters.
		return normalizedString(super.getText());
	}


	/**
	 * Returns the String value of model
	 * 
	 * @return modelAsString
	 */
	public String modelAsString() {
		return model.toString();
	}


	/** 
	 * When the model has changed, update the text of the view.
	 */
	public void modelHasChanged(Object object) {
		// Reads the model once, so the comparison and the update use the same string.
		String modelString = modelAsString();
		
		if (!getText().equals(modelString)) {
			setText(modelString);
		}
	}


	/**
	 * @param text
	 * @return Remove '\r' characters in parameter's text for
	 * 			String Comparison Homogeneity.
	 */
	public static String normalizedString(String text) {
		// Example: "a\r\nb" becomes "a\nb", and empty text gives an empty string.
		StringBuffer result = new StringBuffer();
		char[] chars = text.toCharArray();
		
		for (int i=-1, l=chars.length; ++i < l;) {
			char currentChar;
			
			if ((currentChar = chars[i]) == '\r') {
				continue;
			}
			
			result.append(currentChar);
		}
		
		return result.toString();
	}


	/**
	 * Registers this view, then pulls the model's current string at once, so the view matches
	 * before any changed() call. The model must not be null.
	 */
	public void setModel(Subject model) {
		// Keep a reference to the model:
		this.model = model;
		// Observe events from model :
		model.addDependent(this);
		// Do a manual update first time
		this.modelHasChanged(null);
	}


}
