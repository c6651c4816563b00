/*
 * Supplies the QM editor with custom item providers in place of the inherited ones for factors,
 * impacts, impact evaluations, properties, entity types, modules, measures, quality aspects and
 * requirements. Every kind except modules keeps one provider in the inherited field. That provider
 * is created on first request and then shared by all objects of that kind.
 */
package de.caldavik.qm.provider;

import org.eclipse.emf.common.notify.Adapter;

public class CustomQmItemProviderAdapterFactory extends
		QmItemProviderAdapterFactory {

	public CustomQmItemProviderAdapterFactory() {
		super();
	}

	@Override
	public Adapter createFactorAdapter() {
		// The first call stores the provider and later calls return that same instance, so any
		// state it holds is shared by every factor.
		if (factorItemProvider == null) {
			factorItemProvider = new CustomFactorItemProvider(this);
		}
		return factorItemProvider;
	}

	@Override
	public Adapter createImpactAdapter() {
		if (impactItemProvider == null) {
			impactItemProvider = new CustomImpactItemProvider(this);
		}
		return impactItemProvider;
	}

	@Override
	public Adapter createImpactEvaluationAdapter() {
		if (impactEvaluationItemProvider == null) {
			impactEvaluationItemProvider = new CustomImpactEvaluationItemProvider(this);
		}
		return impactEvaluationItemProvider;
	}

	@Override
	public Adapter createPropertyAdapter() {
		if (propertyItemProvider == null) {
			propertyItemProvider = new CustomPropertyItemProvider(this);
		}

		return propertyItemProvider;
	}

	@Override
	public Adapter createEntityTypeAdapter() {
		if (entityTypeItemProvider == null) {
			entityTypeItemProvider = new CustomEntityTypeItemProvider(this);
		}

		return entityTypeItemProvider;
	}

	// a separate provider per module, as it caches the module's children
	@Override
	public Adapter createModuleAdapter() {
		// The getParent overrides of the entity type, property, aspect and requirement providers
		// cast a module's adapter to CustomModuleItemProvider, so modules must be adapted by this
		// type.
		return new CustomModuleItemProvider(this);
	}

	@Override
	public Adapter createAbstractMeasureAdapter() {
		if (abstractMeasureItemProvider == null) {
			abstractMeasureItemProvider = new CustomAbstractMeasureItemProvider(
					this);
		}

		return abstractMeasureItemProvider;
	}

	@Override
	public Adapter createQualityAspectAdapter() {
		if (qualityAspectItemProvider == null) {
			qualityAspectItemProvider = new CustomQualityAspectItemProvider(this);
		}

		return qualityAspectItemProvider;
	}

	@Override
	public Adapter createQualityRequirementAdapter() {
		if (qualityRequirementItemProvider == null) {
			qualityRequirementItemProvider = new CustomQualityRequirementItemProvider(this);
		}
		

		return qualityRequirementItemProvider;
	}

	@Override
	public Adapter createConcreteMeasureAdapter() {
		if (concreteMeasureItemProvider == null) {
			concreteMeasureItemProvider = new CustomConcreteMeasureItemProvider(this);
		}

		return concreteMeasureItemProvider;
	}

}
