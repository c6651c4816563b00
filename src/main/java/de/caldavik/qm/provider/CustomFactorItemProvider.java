package de.caldavik.qm.provider;

import de.caldavik.qm.EntityType;
import de.caldavik.qm.Factor;
import de.caldavik.qm.Property;
import de.caldavik.qm.QmPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class CustomFactorItemProvider extends FactorItemProvider {

	/**
	 * This constructs an instance from a factory and a notifier.
	 * 
	 * @param adapterFactory
	 *            the adapter factory used in the parent outline viewer.
	 */
	public CustomFactorItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * Returns a textual label of the factor.
	 * 
	 * @param object
	 *            The factor to retrieve the label for
	 * @return The factor's label
	 */
	@Override
	public String getText(Object object) {
		// Example: property "Speed" and entity "Car" give the type name, a space, then "(Speed) of
		// (Car)".
		Factor factor = (Factor) object;
		String label = getLabel(factor);
		return getString("_UI_Factor_type") + " " + label;
	}

	/**
	 * Helper method to create an label for factors.
	 * 
	 * The label is built from property and entity name (omitting a name that
	 * is not present, yet). Returns an empty label if the property or the
	 * entity is missing.
	 * 
	 * @param factor
	 *            The factor to create the label for
	 * @return The label
	 */
	public static String getLabel(Factor factor) {
		Property property = factor.getProperty();
		EntityType entityType = factor.getCharacterizes();

		// Missing either reference gives "", so getText then ends in a trailing space.
		if (property == null || entityType == null) {
			return "";
		}

		// A null name drops only its own parenthesised part and keeps " of ". A property without a
		// name on entity "Car" gives " of (Car)".
		String label = (property.getName() != null) ? "("
				+ property.getName() + ")" : "";
		label += " of ";
		label += (entityType.getName() != null) ? "(" + entityType.getName()
				+ ")" : "";
		return label;
	}

	/**
	 * Refreshes the factor's label for its property and entity type,
	 * otherwise uses the default handling.
	 * 
	 * @param notification
	 *            The notification object to react on
	 */
	@Override
	public void notifyChanged(Notification notification) {
		// Property and entity are the only parts of the label, so these changes fire just a label
		// refresh and skip the default handling.
		switch (notification.getFeatureID(Factor.class)) {
		case QmPackage.FACTOR__PROPERTY:
		case QmPackage.FACTOR__CHARACTERIZES:
			// update factor object itself
			fireNotifyChanged(new ViewerNotification(notification,
					notification.getNotifier(), false, true));
			break;
		default:
			super.notifyChanged(notification);
		}
	}

	/* (non-Javadoc)
	 * @see de.caldavik.qm.provider.FactorItemProvider#addPropertyPropertyDescriptor(java.lang.Object)
	 */
	@Override
	protected void addPropertyPropertyDescriptor(Object object) {
		// Same settings as a plain descriptor for the property reference, except that the choice
		// list is filtered below.
		itemPropertyDescriptors.add(new ItemPropertyDescriptor(
				((ComposeableAdapterFactory)this.adapterFactory).getRootAdapterFactory(),
				this.getResourceLocator(),
				this.getString("_UI_Factor_property_feature"), 
				this.getString(	"_UI_PropertyDescriptor_description", "_UI_Factor_property_feature", "_UI_Factor_type"),
				QmPackage.Literals.FACTOR__PROPERTY,
				true, false, true,
				null, null, null) {
					
					/* (non-Javadoc)
					 * @see org.eclipse.emf.edit.provider.ItemPropertyDescriptor#getChoiceOfValues(java.lang.Object)
					 */
					@Override
					public Collection<?> getChoiceOfValues(Object object) {
						// The returned collection is changed in place by the removals below.
						Collection<?> values = super.getChoiceOfValues(object);
						
						Factor factor = (Factor) object;
						
						// remove properties which already have a factor set up for the 
						// selected entity
						EntityType entity = (EntityType) factor.eContainer();
						for (Factor f: entity.getCharacterizedBy()) {
							// The factor's own property stays selectable, so each property can
							// back at most one factor per entity type.
							if (f != factor) {
								values.remove(f.getProperty());
							}
						}
						
						return values;
					}
				}
				);
	}
	
	
}
