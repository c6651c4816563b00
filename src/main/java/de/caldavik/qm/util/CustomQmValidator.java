package de.caldavik.qm.util;

import de.caldavik.qm.AbstractMeasure;
import de.caldavik.qm.Factor;
import de.caldavik.qm.Impact;
import de.caldavik.qm.ImpactEvaluation;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Hand-written rules of the quality model that the generated code does not
 * hold.
 */
public class CustomQmValidator {

	/**
	 * Returns the measures that an impact evaluation may use: those measuring
	 * a factor of the evaluated impact, each once.
	 * 
	 * @param impactEvaluation
	 *            The impact evaluation to choose the measures for
	 * @return The measures to choose from
	 */
	public static Collection<AbstractMeasure> getChoiceOfValuesUses(
			ImpactEvaluation impactEvaluation) {
		// The set drops a measure that measures several factors and keeps the order of first
		// sight. An impact without factors yields an empty set.
		Collection<AbstractMeasure> measures = new LinkedHashSet<AbstractMeasure>();
		// The evaluation must be contained in an Impact. When it has no container, the call on
		// impact throws.
		Impact impact = (Impact) impactEvaluation.eContainer();
		for (Factor factor : impact.getFactors()) {
			measures.addAll(factor.getMeasuredBy());
		}
		return measures;
	}
}
