package de.caldavik.qm.provider;

import de.caldavik.qm.EntityType;
import de.caldavik.qm.Factor;
import de.caldavik.qm.Impact;
import de.caldavik.qm.Module;
import de.caldavik.qm.QmPackage;

import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * Swaps in label refreshes for related factors and impacts, and a parent redirect to the module's
 * entities group node.
 */
public class CustomEntityTypeItemProvider extends EntityTypeItemProvider {

	/**
	 * This constructs an instance from a factory and a notifier.
	 * 
	 * @param adapterFactory
	 *            the adapter factory used in the parent outline viewer.
	 */
	public CustomEntityTypeItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * Refreshes the labels of the factors characterizing the entity type and
	 * of their impacts before the default handling.
	 * 
	 * @param notification
	 *            The notification object to react on
	 */
	@Override
	public void notifyChanged(Notification notification) {
		// A rename changes the labels of every factor characterizing this entity type and of those
		// factors' impacts, since their labels embed the entity name. Each gets a label-only
		// refresh (content false, label true).
		switch (notification.getFeatureID(EntityType.class)) {
		case QmPackage.ENTITY_TYPE__NAME:
			EntityType entityType = (EntityType) notification.getNotifier();
			List<Factor> factors = entityType.getCharacterizedBy();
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
		// Runs for every feature, the name included, so the entity type's own default refresh
		// still follows the related refreshes.
		super.notifyChanged(notification);
	}

	@Override
	public Object getParent(Object object) {
		// An entity held directly by a module is shown under the module's entities group node, so
		// the parent is redirected there. The result is null when no provider adapts the module.
		Object parent = super.getParent(object);
		if (parent instanceof Module) {
			CustomModuleItemProvider provider = (CustomModuleItemProvider) adapterFactory
					.adapt(parent, IEditingDomainItemProvider.class);
			return provider != null ? provider.getProvider(QmPackage.eINSTANCE
					.getModule_Entities()) : null;
		}
		return parent;
	}

}
