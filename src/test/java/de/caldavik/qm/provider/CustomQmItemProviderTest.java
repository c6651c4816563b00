/*
 * Tests the quality model's item providers, wired into an editing domain through the same composed
 * adapter factory that QmOutline uses. setUp builds one module in a resource: two entity types,
 * two properties, two factors, two aspects, one requirement with two impacts, two abstract
 * measures (only one of which measures a factor) and one concrete measure. Tests read labels,
 * folders, property choices and new-child descriptors through the adapters and run commands on the
 * domain's command stack.
 */
package de.caldavik.qm.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.caldavik.qm.AbstractMeasure;
import de.caldavik.qm.EntityType;
import de.caldavik.qm.Factor;
import de.caldavik.qm.Impact;
import de.caldavik.qm.Module;
import de.caldavik.qm.NamedElement;
import de.caldavik.qm.Property;
import de.caldavik.qm.QmFactory;
import de.caldavik.qm.QmPackage;
import de.caldavik.qm.QualityAspect;
import de.caldavik.qm.QualityRequirement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.ViewerNotification;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.junit.Before;
import org.junit.Test;

/**
 * What the item providers do, joined as the editor joins them.
 */
public class CustomQmItemProviderTest {

	private static final QmFactory FACTORY = QmFactory.eINSTANCE;
	private static final QmPackage QM = QmPackage.eINSTANCE;

	private ComposedAdapterFactory adapterFactory;
	private AdapterFactoryEditingDomain domain;
	private Module module;
	private EntityType method, clazz;
	private Property complexity, size;
	private Factor complexityOfMethod, sizeOfClass;
	private QualityAspect analysability, testability;
	private QualityRequirement requirement;
	private Impact single, pair;
	private AbstractMeasure cyclomatic, loc;

	@Before
	public void setUp() {
		// The reflective factory comes last, so it only adapts what the resource and quality-model
		// factories do not.
		adapterFactory = new ComposedAdapterFactory();
		adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new CustomQmItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
		domain = new AdapterFactoryEditingDomain(adapterFactory, new BasicCommandStack());

		module = FACTORY.createModule();
		method = add(module.getEntities(), FACTORY.createEntityType(), "Method");
		clazz = add(module.getEntities(), FACTORY.createEntityType(), "Class");
		complexity = add(module.getProperties(), FACTORY.createProperty(), "Complexity");
		size = add(module.getProperties(), FACTORY.createProperty(), "Size");
		complexityOfMethod = factor(method, complexity);
		sizeOfClass = factor(clazz, size);
		analysability = add(module.getAspects(), FACTORY.createQualityAspect(), "Analysability");
		testability = add(module.getAspects(), FACTORY.createQualityAspect(), "Testability");
		requirement = FACTORY.createQualityRequirement();
		module.getRequirements().add(requirement);
		single = impact(analysability, complexityOfMethod);
		// pair has no aspect, so its label ends without an "on" part and Analysability stays a
		// choice for it.
		pair = impact(null, complexityOfMethod, sizeOfClass);
		cyclomatic = FACTORY.createAbstractMeasure();
		loc = FACTORY.createAbstractMeasure();
		// Only cyclomatic measures a factor; loc measures none, so no impact evaluation may use
		// it.
		module.getAbstractMeasures().addAll(Arrays.asList(cyclomatic, loc));
		complexityOfMethod.getMeasuredBy().add(cyclomatic);
		module.getConcreteMeasures().add(FACTORY.createConcreteMeasure());
		Resource resource = new ResourceImpl();
		resource.getContents().add(module);
		domain.getResourceSet().getResources().add(resource);
	}

	/**
	 * Names the element, appends it to the given list and returns it with its own type, so each
	 * element takes one line of setup.
	 */
	private <T extends NamedElement> T add(List<? super T> elements, T element, String name) {
		element.setName(name);
		elements.add(element);
		return element;
	}

	private Factor factor(EntityType entityType, Property property) {
		Factor factor = FACTORY.createFactor();
		factor.setProperty(property);
		entityType.getCharacterizedBy().add(factor);
		return factor;
	}

	/**
	 * Impacts go into the shared requirement, so requirement must exist before the first call; a
	 * null aspect leaves influences unset.
	 */
	private Impact impact(QualityAspect influences, Factor... factors) {
		Impact impact = FACTORY.createImpact();
		impact.getFactors().addAll(Arrays.asList(factors));
		impact.setInfluences(influences);
		requirement.getImpacts().add(impact);
		return impact;
	}

	private String label(Object object) {
		return ((IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class)).getText(object);
	}

	private Collection<?> choices(EObject object, EStructuralFeature feature) {
		return ((IItemPropertySource) adapterFactory.adapt(object, IItemPropertySource.class))
				.getPropertyDescriptor(object, feature).getChoiceOfValues(object);
	}

	/**
	 * Treats every outline child of the module as a folder and returns the one for the feature, or
	 * null if none matches.
	 */
	private Object folder(EStructuralFeature feature) {
		for (Object folder : domain.getChildren(module)) {
			if (((TransientItemProvider) folder).feature == feature) {
				return folder;
			}
		}
		return null;
	}

	/**
	 * Runs a CreateChildCommand for the first descriptor of the feature and returns the
	 * descriptor's value, which the command added under owner; returns null if no descriptor
	 * matches. With a folder as owner, the folder's provider hands the request on to the module's
	 * provider.
	 */
	private EObject newChild(Object owner, EStructuralFeature feature) {
		for (Object descriptor : domain.getNewChildDescriptors(owner, null)) {
			if (((CommandParameter) descriptor).getFeature() == feature) {
				domain.getCommandStack().execute(CreateChildCommand.create(domain, owner, descriptor, Arrays.asList(owner)));
				return ((CommandParameter) descriptor).getEValue();
			}
		}
		return null;
	}

	/**
	 * Each element's parent must be its folder, not the module, and the expected list fixes both
	 * the folder labels and their order.
	 */
	@Test
	public void outlineShowsOneFolderPerFeatureAsParentOfItsElements() {
		List<String> texts = new ArrayList<String>();
		for (Object folder : domain.getChildren(module)) {
			texts.add(label(folder));
			assertSame(module, domain.getParent(folder));
			assertEquals(module.eGet(((TransientItemProvider) folder).feature), domain.getChildren(folder));
			for (Object element : domain.getChildren(folder)) {
				assertSame(folder, domain.getParent(element));
			}
		}
		assertEquals(Arrays.asList("Entities", "Properties", "Aspects", "Requirements", "Abstract Measures",
				"Concrete Measures"), texts);
	}

	/**
	 * The label stays "Factor " with a trailing space while either the property or the entity type
	 * is missing.
	 */
	@Test
	public void factorLabelNamesPropertyAndEntityTypeOrNothingWhileOneIsMissing() {
		assertEquals("Factor (Complexity) of (Method)", label(complexityOfMethod));
		assertEquals("Factor ", label(factor(method, null)));
		Factor withoutEntityType = FACTORY.createFactor();
		withoutEntityType.setProperty(size);
		assertEquals("Factor ", label(withoutEntityType));
	}

	@Test
	public void impactLabelNamesItsFactorsAndAspect() {
		assertEquals("Impact (Complexity) of (Method) on (Analysability)", label(single));
		assertEquals("Impact ((Complexity) of (Method)) and ((Size) of (Class))", label(pair));
	}

	@Test
	public void renamesAndChangedReferencesRefreshTheLabels() {
		final List<Object> refreshed = new ArrayList<Object>();
		adapterFactory.addListener(notification -> {
			if (((ViewerNotification) notification).isLabelUpdate()) {
				refreshed.add(((ViewerNotification) notification).getElement());
			}
		});
		// Labelling every object first gives each one an item provider, since only adapted objects
		// send notifications to the factory's listeners.
		module.eAllContents().forEachRemaining(this::label);
		// Renaming a property or entity type must refresh every label that shows the name:
		// renaming Complexity to Cx refreshes complexityOfMethod, single and pair.
		refreshes(refreshed, SetCommand.create(domain, complexity, QM.getNamedElement_Name(), "Cx"), complexityOfMethod,
				single, pair);
		refreshes(refreshed, SetCommand.create(domain, method, QM.getNamedElement_Name(), "Op"), complexityOfMethod,
				single, pair);
		// A changed reference must refresh at least the object that holds it.
		refreshes(refreshed, SetCommand.create(domain, complexityOfMethod, QM.getFactor_Property(), size),
				complexityOfMethod);
		refreshes(refreshed, SetCommand.create(domain, sizeOfClass, QM.getFactor_Characterizes(), method), sizeOfClass);
		refreshes(refreshed, SetCommand.create(domain, single, QM.getImpact_Influences(), testability), single);
		refreshes(refreshed, AddCommand.create(domain, pair, QM.getImpact_Factors(), FACTORY.createFactor()), pair);
	}

	/**
	 * Clears the record before executing so that only this command's refreshes are checked;
	 * containsAll still allows extra ones.
	 */
	private void refreshes(List<Object> refreshed, Command command, Object... labels) {
		refreshed.clear();
		domain.getCommandStack().execute(command);
		assertTrue(refreshed.containsAll(Arrays.asList(labels)));
	}

	@Test
	public void propertySheetRestrictsTheChoices() {
		// Complexity is already paired with Method in complexityOfMethod, so a second factor of
		// Method may not take it, while Size stays free.
		Factor second = factor(method, null);
		Collection<?> properties = choices(second, QM.getFactor_Property());
		assertFalse(properties.contains(complexity));
		assertTrue(properties.contains(size));

		// another has the same factor as single, which already influences Analysability, so
		// Analysability is withheld; pair, with a different set of factors, may still take it.
		Impact another = impact(null, complexityOfMethod);
		Collection<?> aspects = choices(another, QM.getImpact_Influences());
		assertFalse(aspects.contains(analysability));
		assertTrue(aspects.contains(testability));
		assertTrue(choices(pair, QM.getImpact_Influences()).contains(analysability));

		// An evaluation may use only measures of its impact's factors: single's one factor is
		// measured by cyclomatic alone, so loc is not offered.
		single.setEvaluatedBy(FACTORY.createImpactEvaluation());
		assertEquals(Arrays.asList(cyclomatic),
				new ArrayList<Object>(choices(single.getEvaluatedBy(), QM.getImpactEvaluation_Uses())));
	}

	@Test
	public void newAspectsAndImpactsComeWithTheirEvaluations() {
		// Created through the folder, the aspect must still land in the module, and each new
		// aspect, sub-aspect and impact comes with an evaluation.
		QualityAspect aspect = (QualityAspect) newChild(folder(QM.getModule_Aspects()), QM.getModule_Aspects());
		assertTrue(module.getAspects().contains(aspect));
		assertNotNull(aspect.getEvaluatedBy());
		QualityAspect subAspect = (QualityAspect) newChild(aspect, QM.getQualityAspect_SubAspects());
		assertSame(aspect, subAspect.eContainer());
		assertNotNull(subAspect.getEvaluatedBy());
		Impact impact = (Impact) newChild(requirement, QM.getQualityRequirement_Impacts());
		assertSame(requirement, impact.eContainer());
		assertNotNull(impact.getEvaluatedBy());
	}

	@Test
	public void addAndRemoveReportTheFolderAsAffected() {
		Object folder = folder(QM.getModule_Entities());
		// Removing through the folder must report the folder, not the module, as the affected
		// object.
		Command remove = RemoveCommand.create(domain, folder, null, clazz);
		domain.getCommandStack().execute(remove);
		assertFalse(module.getEntities().contains(clazz));
		assertEquals(Arrays.asList(folder), new ArrayList<Object>(remove.getAffectedObjects()));

		Command add = AddCommand.create(domain, module, QM.getModule_Entities(), clazz);
		domain.getCommandStack().execute(add);
		assertTrue(module.getEntities().contains(clazz));
		// Even an add issued on the module reports the folder as affected, and this is checked
		// after undo.
		domain.getCommandStack().undo();
		assertEquals(Arrays.asList(folder), new ArrayList<Object>(add.getAffectedObjects()));
	}
}
