/*
 * Places quality requirements under their module's requirements node in the tree, and attaches a
 * new impact evaluation to each impact created as a child of a requirement.
 */
package de.caldavik.qm.provider;

import de.caldavik.qm.Impact;
import de.caldavik.qm.ImpactEvaluation;
import de.caldavik.qm.Module;
import de.caldavik.qm.QmFactory;
import de.caldavik.qm.QmPackage;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;

/**
 * Custom {@link QualityRequirementItemProvider} implementation. This redirects
 * the element provider to the module provider list in the tree and introduces
 * command interception
 */
public class CustomQualityRequirementItemProvider extends QualityRequirementItemProvider {

	public CustomQualityRequirementItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public Object getParent(Object object) {
		Object parent = super.getParent(object);
		// A module parent is replaced by the transient requirements node that the module's
		// provider builds on demand. The result is null when no provider adapts the module.
		if (parent instanceof Module) {
			CustomModuleItemProvider provider = (CustomModuleItemProvider) adapterFactory
					.adapt(parent, IEditingDomainItemProvider.class);
			return provider != null ? provider.getProvider(QmPackage.eINSTANCE
					.getModule_Requirements()) : null;
		}
		return parent;
	}

	@Override
	protected CommandParameter createChildParameter(Object feature, Object child) {

		// Features are compared by identity. The evaluation is set before the parameter is built,
		// so the new impact already carries it when it is added.
		if (feature == QmPackage.eINSTANCE.getQualityRequirement_Impacts()) {
			Impact impact = (Impact) child;
			ImpactEvaluation evaluation = QmFactory.eINSTANCE.createImpactEvaluation();
			impact.setEvaluatedBy(evaluation);
		}
		return super.createChildParameter(feature, child);
	}

}
