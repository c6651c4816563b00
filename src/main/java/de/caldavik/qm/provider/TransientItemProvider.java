package de.caldavik.qm.provider;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;

/**
 * A folder in the tree that holds the values of one containment feature of
 * its owner. Commands and new child descriptors are taken from the owner's
 * item provider, with the owner in the folder's place.
 */
public class TransientItemProvider extends ItemProviderAdapter implements
		IEditingDomainItemProvider, IStructuredItemContentProvider,
		ITreeItemContentProvider, IItemLabelProvider {

	/**
	 * Both are fixed, so each folder stands for exactly one feature of one owner.
	 */
	protected final EObject owner;
	protected final EStructuralFeature feature;

	/**
	 * This constructs a folder for a feature of its owner.
	 * 
	 * @param adapterFactory
	 *            the adapter factory used in the parent outline viewer.
	 * @param owner
	 *            the owner of the children to provide
	 * @param feature
	 *            the structural feature, whose children are provided
	 */
	public TransientItemProvider(AdapterFactory adapterFactory, EObject owner,
			EStructuralFeature feature) {
		super(adapterFactory);
		this.owner = owner;
		this.feature = feature;
	}

	@Override
	public String getText(Object object) {
		// The label is the feature's display name, for example "Entities".
		return getFeatureText(feature);
	}

	@Override
	public Collection<?> getChildren(Object object) {
		// The cast requires a many-valued feature. The owner's own list is returned, so changes to
		// it show in the folder at once.
		return (Collection<?>) owner.eGet(feature);
	}

	@Override
	public Object getParent(Object object) {
		return owner;
	}

	/**
	 * Returns the owner's new child descriptors for the folder's feature, each
	 * created again by {@link #createChildParameter(Object, Object)}.
	 */
	@Override
	public Collection<?> getNewChildDescriptors(Object object,
			EditingDomain editingDomain, Object sibling) {
		Collection<Object> descriptors = new ArrayList<Object>();
		for (Object descriptor : getOwnerProvider().getNewChildDescriptors(
				owner, editingDomain, sibling)) {
			// The owner's provider must hand out CommandParameters. Descriptors for the owner's
			// other features are dropped.
			CommandParameter parameter = (CommandParameter) descriptor;
			if (parameter.getFeature() == feature) {
				// Descriptors are rebuilt here so they come from this provider rather than the
				// owner's.
				descriptors.add(createChildParameter(feature,
						parameter.getValue()));
			}
		}
		return descriptors;
	}

	/**
	 * Lets the owner's item provider create the command, with the owner in
	 * the folder's place.
	 */
	@Override
	public Command createCommand(Object object, EditingDomain domain,
			Class<? extends Command> commandClass,
			CommandParameter commandParameter) {
		// The owner must be set before delegating, or add and remove would act on the folder,
		// which has no features. Callers pass the folder as owner.
		commandParameter.setOwner(owner);
		return getOwnerProvider().createCommand(owner, domain, commandClass,
				commandParameter);
	}

	protected IEditingDomainItemProvider getOwnerProvider() {
		return (IEditingDomainItemProvider) adapterFactory.adapt(owner,
				IEditingDomainItemProvider.class);
	}

	@Override
	public ResourceLocator getResourceLocator() {
		// Feature labels are looked up in the edit plug-in's resources.
		return QmEditPlugin.INSTANCE;
	}
}
