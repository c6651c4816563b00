package de.caldavik.qm.provider;

import de.caldavik.qm.Module;
import de.caldavik.qm.QmFactory;
import de.caldavik.qm.QmPackage;
import de.caldavik.qm.QualityAspect;
import de.caldavik.qm.QualityAspectEvaluation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * This custom provider delegates the sub-element providers to custom
 * implementations to intercept active commands to update related objects.
 * 
 * The providers are cached in the provider table.
 */
public class CustomModuleItemProvider extends ModuleItemProvider {

	/**
	 * Filled once on the first getChildren call and reused afterwards, which is why each module
	 * gets its own provider.
	 */
	protected List children = null;
	/**
	 * Identity keys, since features are single metamodel objects compared by reference.
	 */
	private final Map<EStructuralFeature, TransientItemProvider> providers = new IdentityHashMap<EStructuralFeature, TransientItemProvider>();

	public CustomModuleItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This overrides the original {@link ModuleItemProvider} to include custom
	 * sub-providers
	 * 
	 * @see de.caldavik.qm.provider.ModuleItemProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Collection<?> getChildren(Object object) {
		// The group nodes must stay the same instances, because getParent of entities, properties,
		// aspects and requirements returns them, and so do the wrapped commands.
		if (children == null) {
			Module module = (Module) object;
			children = new ArrayList<Object>();
			// One transient group node per child feature, in getChildrenFeatures order.
			for (EStructuralFeature feature : getChildrenFeatures(module)) {
				TransientItemProvider itemProvider = createTransientItemProvider(
						module, feature);
				providers.put(feature, itemProvider);
				children.add(itemProvider);

			}
		}
		return children;
	}

	/**
	 * Factory method to construct a custom item provider with the
	 * {@link CommandParameter} interceptor for the given feature
	 * 
	 * @param owner
	 *            the owner of the children to provide
	 * @param feature
	 *            the structural feature, whose children are provided
	 * @return a custom item provider
	 */
	protected TransientItemProvider createTransientItemProvider(
			EObject owner, EStructuralFeature feature) {
		// Only the aspects group intercepts child creation; every other feature gets a plain group
		// node.
		if (feature == QmPackage.eINSTANCE.getModule_Aspects()) {
			return new TransientItemProvider(adapterFactory, owner, feature) {

				@Override
				protected CommandParameter createChildParameter(
						Object feature, Object child) {

					// A new aspect created under the module gets a fresh QualityAspectEvaluation
					// before the child command is built.
					if (feature == QmPackage.eINSTANCE.getModule_Aspects()) {
						QualityAspect aspect = (QualityAspect) child;
						QualityAspectEvaluation eval = QmFactory.eINSTANCE
								.createQualityAspectEvaluation();
						aspect.setEvaluatedBy(eval);
					}
					return super.createChildParameter(feature, child);
				}
			};
		}
		return new TransientItemProvider(adapterFactory, owner, feature);

	}

	/**
	 * Returns the provider for the given structural feature
	 * 
	 * @param feature
	 *            the structural feature
	 * @return the associated custom provider
	 */
	public TransientItemProvider getProvider(EStructuralFeature feature) {
		// Fills the cache first; target is the module this adapter is attached to. Returns null
		// for features that are not children features.
		getChildren(this.target);
		return providers.get(feature);
	}

	@Override
	protected Command createRemoveCommand(EditingDomain domain, EObject owner,
			EStructuralFeature feature, Collection collection) {
		// Add and remove both report the group node instead of the module as the affected object.
		return createWrappedCommand(super.createRemoveCommand(domain, owner,
				feature, collection), owner, feature);
	}

	@Override
	protected Command createAddCommand(EditingDomain domain, EObject owner,
			EStructuralFeature feature, Collection collection, int index) {
		return createWrappedCommand(super.createAddCommand(domain, owner,
				feature, collection, index), owner, feature);
	}

	protected Command createWrappedCommand(final Command command,
			final EObject owner, EStructuralFeature feature) {
		final TransientItemProvider provider = getProvider(feature);

		if (provider != null) {
			return new CommandWrapper(command) {
				@Override
				public Collection getAffectedObjects() {
					Collection affected = super.getAffectedObjects();
					// Only when the module is affected is the whole collection replaced by the
					// single group node; other affected objects are returned unchanged.
					if (affected.contains(owner)) {
						affected = Collections.singleton(provider);
					}
					return affected;
				}
			};
		} else {
			// Features without a group node keep the unwrapped command.
			return command;
		}

	}
}
