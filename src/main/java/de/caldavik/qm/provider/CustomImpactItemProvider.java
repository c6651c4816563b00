package de.caldavik.qm.provider;

import de.caldavik.qm.Factor;
import de.caldavik.qm.Impact;
import de.caldavik.qm.QmPackage;
import de.caldavik.qm.QualityAspect;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class CustomImpactItemProvider extends ImpactItemProvider {

	/**
	 * This constructs an instance from a factory and a notifier.
	 * 
	 * @param adapterFactory
	 *            the adapter factory used in the parent outline viewer.
	 */
	public CustomImpactItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}
	
	/**
	 * Returns a textual label of the impact indicating which factors the impact
	 * refers to.
	 * 
	 * @param object
	 *            The impact to retrieve the label for
	 * @return The impact's label
	 */
	@Override
	public String getText(Object object) {
		// Example with one factor: type name, space, "(Speed) of (Car)". Two factors give
		// "((Speed) of (Car)) and ((Size) of (Car))". A set aspect adds " on (Aspect)".
		Impact impact = (Impact) object;
		String label = getString("_UI_Impact_type");
		List<Factor> factors = impact.getFactors();

		// With no factors the label is just the type name, because the loop below adds nothing.
		if (factors.size() > 0) {
			label += " ";
		}
		// A single factor is not wrapped again. Several factors are each wrapped in parentheses
		// and joined with " and ".
		if (factors.size() == 1) {
			label += CustomFactorItemProvider.getLabel(factors.get(0));
		} else {
			boolean first = true;
			for (Factor factor : factors) {
				if (first) {
					first = false;
				} else {
					label += " and ";
				}
				label += "(" + CustomFactorItemProvider.getLabel(factor) + ")";
			}
		}
		QualityAspect aspect = impact.getInfluences();
		if (aspect != null) {
			// An aspect without a name prints as "(null)" through string concatenation.
			label += " on (" + aspect.getName() + ")";
		}
		return label;
	}

	/**
	 * For its factors and influenced aspect rebuilds the property descriptors
	 * and refreshes the impact's label, otherwise uses the default handling.
	 * 
	 * @param notification
	 *            The notification object to react on
	 */
	@Override
	public void notifyChanged(Notification notification) {
		// Factors and the influenced aspect decide both the label and which aspects the influences
		// descriptor offers. So the descriptors are re-read and the label refreshed, and the
		// default handling is skipped.
		switch (notification.getFeatureID(Impact.class)) {
		case QmPackage.IMPACT__FACTORS:
		case QmPackage.IMPACT__INFLUENCES:
			// reload the property descriptors of the impact
			getPropertyDescriptors(notification.getNotifier());
			// update impact object itself
			fireNotifyChanged(new ViewerNotification(notification,
					notification.getNotifier(), false, true));
			break;
		default:
			super.notifyChanged(notification);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see de.caldavik.qm.provider.ImpactItemProvider#addInfluencesPropertyDescriptor(java.lang.Object)
	 */
	@Override
	protected void addInfluencesPropertyDescriptor(Object object) {
		// Descriptor for the influences reference with a filtered choice list.
		itemPropertyDescriptors.add(new ItemPropertyDescriptor(
				((ComposeableAdapterFactory)this.adapterFactory).getRootAdapterFactory(),
				this.getResourceLocator(),
				this.getString("_UI_Impact_influences_feature"), 
				this.getString("_UI_PropertyDescriptor_description", "_UI_Impact_influences_feature", "_UI_Impact_type"),
				QmPackage.Literals.IMPACT__INFLUENCES,
				true, false, true,
				null, null, null) {
					
					/* (non-Javadoc)
					 * @see org.eclipse.emf.edit.provider.ItemPropertyDescriptor#getChoiceOfValues(java.lang.Object)
					 */
					@Override
					public Collection<?> getChoiceOfValues(Object object) {
						Collection<?> values = super.getChoiceOfValues(object);
						
						Impact impact = (Impact) object;
						List<Factor> factors = impact.getFactors();
						
						// only impacts with a single factor are restricted
						if (factors.size() == 1) {
							
							// remove aspects the factor already impacts upon
							Factor factor = factors.get(0);
							
							for (Impact i: factor.getImpacts()) {
								if (i != impact && i.getInfluences() != null) {
									values.remove(i.getInfluences());
								}
							}
							
						}
						
						return values;
						
					}
				}
				);
	}
}
