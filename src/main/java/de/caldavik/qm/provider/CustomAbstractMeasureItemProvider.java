/*
 * Makes an abstract measure report its module's abstract-measures folder as its tree parent
 * instead of the module, so parent and children agree with the folders the module's provider
 * shows.
 */
package de.caldavik.qm.provider;

import de.caldavik.qm.Module;
import de.caldavik.qm.QmPackage;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;

/**
 * Custom {@link AbstractMeasureItemProvider} implementation. This redirects
 * the element provider to the module provider list in the tree.
 */
public class CustomAbstractMeasureItemProvider extends AbstractMeasureItemProvider {

	public CustomAbstractMeasureItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public Object getParent(Object object) {
		Object parent = super.getParent(object);
		if (parent instanceof Module) {
			CustomModuleItemProvider provider = (CustomModuleItemProvider) adapterFactory
					.adapt(parent, IEditingDomainItemProvider.class);
			// Without a module provider there is no parent, and parents that are not modules pass
			// through unchanged.
			return provider != null ? provider.getProvider(QmPackage.eINSTANCE
					.getModule_AbstractMeasures()) : null;
		}
		return parent;
	}
}
