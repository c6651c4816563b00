package de.caldavik.qm.provider;

import de.caldavik.qm.Factor;
import de.caldavik.qm.Impact;
import de.caldavik.qm.Module;
import de.caldavik.qm.Property;
import de.caldavik.qm.QmPackage;

import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class CustomPropertyItemProvider extends PropertyItemProvider {

	/**
	 * This constructs an instance from a factory and a notifier.
	 * 
	 * @param adapterFactory
	 *            the adapter factory used in the parent outline viewer.
	 */
	public CustomPropertyItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}
	
	/**
	 * Refreshes the labels of the property's factors and of their impacts
	 * before the default handling.
	 * 
	 * @param notification
	 *            The notification object to react on
	 */
	@Override
	public void notifyChanged(Notification notification) {
		switch (notification.getFeatureID(Property.class)) {
		case QmPackage.PROPERTY__NAME:
			// A rename changes the labels of every factor using this property and of their
			// impacts, so each gets a label-only refresh.
			Property property = (Property) notification.getNotifier();
			List<Factor> factors = property.getFactors();
			for (Factor factor : factors) {
				// update factors itself
				fireNotifyChanged(new ViewerNotification(notification, factor,
						false, true));
				// update related impacts
				for (Impact impact : factor.getImpacts()) {
					fireNotifyChanged(new ViewerNotification(notification,
							impact, false, true));
				}
			}

			break;
		}
		// Runs for every feature, the name included, so the property's own default refresh still
		// follows.
		super.notifyChanged(notification);
	}
	
	@Override
	public Object getParent(Object object) {
		// A property held directly by a module is shown under the properties group node. The
		// result is null when no provider adapts the module.
		Object parent = super.getParent(object);
		if (parent instanceof Module) {
			CustomModuleItemProvider provider = (CustomModuleItemProvider) adapterFactory
					.adapt(parent, IEditingDomainItemProvider.class);
			return provider != null ? provider.getProvider(QmPackage.eINSTANCE
					.getModule_Properties()) : null;
		}
		return parent;
	}
}
