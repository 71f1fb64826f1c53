/*
 * Holds one displayed step of a calculation: a prompt label, its result text, an optional hint,
 * and flags for result styling and for the rules drawn above it. CalculatorBase's renderers read
 * these fields directly. renderAll uses elementType as both its skip test and the value line's
 * element id, and displayText as the prompt's id.
 */
package org.dradenor.common.gui;

public class CalcLine {
	/**
	 * Both start empty, so renderAll skips a line until setElementType gives it a type.
	 */
	private String elementType = "";
	private String displayText = "";

	public String prompt;
	public String result;
	public String hint;

	public boolean isResult;
	public boolean hardRule;
	public boolean hardRule2;

	/*----------------------------------------------------------------------*/
	public CalcLine(String prompt, String result, String hint, boolean isResult, boolean isAngle, boolean hardRule) {
		this.prompt = prompt;
		this.result = result;
		this.hint = hint;
		this.isResult = isResult;
		this.hardRule = hardRule;
	}
	
	/*----------------------------------------------------------------------*/
	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public void setHardRule2(boolean hardRule2) {
		this.hardRule2 = hardRule2;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public void setHardRule(boolean hardRule) {
		this.hardRule = hardRule;
	}
}
