package de.caldavik.qm.provider;

import de.caldavik.qm.Module;
import de.caldavik.qm.QmFactory;
import de.caldavik.qm.QmPackage;
import de.caldavik.qm.QualityAspect;
import de.caldavik.qm.QualityAspectEvaluation;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;

/**
 * Custom {@link QualityAspectItemProvider} implementation.
 * This redirects the element provider to the module provider list in the tree 
 * and introduces command interception
 */
public class CustomQualityAspectItemProvider extends QualityAspectItemProvider {

	/**
	 * This constructs an instance from a factory and a notifier.
	 * 
	 * @param adapterFactory
	 *            the adapter factory used in the parent outline viewer.
	 */
	public CustomQualityAspectItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public Object getParent(Object object) {
		// An aspect held directly by a module is shown under the aspects group node; nested
		// sub-aspects keep their real parent.
		Object parent = super.getParent(object);
		if (parent instanceof Module) {
			CustomModuleItemProvider provider = (CustomModuleItemProvider) adapterFactory
					.adapt(parent, IEditingDomainItemProvider.class);
			return provider != null ? provider.getProvider(QmPackage.eINSTANCE
					.getModule_Aspects()) : null;
		}
		return parent;
	}
	
	@Override
	protected CommandParameter createChildParameter(Object feature, Object child) {

		// A new sub-aspect gets a fresh QualityAspectEvaluation before the child command is built,
		// as a top-level aspect does in CustomModuleItemProvider. Other features are unchanged.
		if (feature == QmPackage.eINSTANCE.getQualityAspect_SubAspects()) {
			QualityAspect aspect = (QualityAspect) child;
			QualityAspectEvaluation evaluation = QmFactory.eINSTANCE
					.createQualityAspectEvaluation();
			aspect.setEvaluatedBy(evaluation);
		}
		return super.createChildParameter(feature, child);
	}
}
