/*
 * Replaces the descriptor of an impact evaluation's uses reference so that the list of values the
 * editor offers comes from CustomQmValidator instead of the inherited default choices, while the
 * rest of the descriptor matches a standard one.
 */
package de.caldavik.qm.provider;

import de.caldavik.qm.ImpactEvaluation;
import de.caldavik.qm.QmPackage;
import de.caldavik.qm.util.CustomQmValidator;

import java.util.Collection;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;

public class CustomImpactEvaluationItemProvider extends ImpactEvaluationItemProvider {

	/**
	 * This constructs an instance from a factory and a notifier.
	 * 
	 * @param adapterFactory
	 *            the adapter factory used in the parent outline viewer.
	 */
	public CustomImpactEvaluationItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}
	
	/* (non-Javadoc)
	 * @see de.caldavik.qm.provider.ImpactEvaluationItemProvider#addUsesPropertyDescriptor(java.lang.Object)
	 */
	@Override
	protected void addUsesPropertyDescriptor(Object object) {
		// Labels of the offered values come from the root of the composed factory, and the cast
		// fails unless this provider's factory is composeable. The flags make the reference
		// settable and single-line with sorted choices, and it has no image, category or filter
		// flags.
		itemPropertyDescriptors.add(new ItemPropertyDescriptor(
				((ComposeableAdapterFactory)this.adapterFactory).getRootAdapterFactory(),
				this.getResourceLocator(),
				this.getString("_UI_ImpactEvaluation_uses_feature"), 
				this.getString("_UI_PropertyDescriptor_description", "_UI_ImpactEvaluation_uses_feature", "_UI_ImpactEvaluation_type"),
				QmPackage.Literals.IMPACT_EVALUATION__USES,
				true, false, true,
				null, null, null) {
					
					@Override
					public Collection<?> getChoiceOfValues(Object object) {
						ImpactEvaluation impactEvaluation = (ImpactEvaluation)object;
						return CustomQmValidator.getChoiceOfValuesUses(impactEvaluation);
					}
					
				}
				);
	}

}
