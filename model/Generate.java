/*
 * Generates EMF model and edit Java code from an Ecore file without an Eclipse workbench, taking
 * the .ecore path as args[0] and an output folder as args[1]. The folder is registered as the
 * platform project "qm", so each "/qm/..." path on the GenModel resolves beneath it, including the
 * GenModel's own URI and its "/qm/src" directories. A GenModel is built in memory from the Ecore's
 * root package and configured. One Generator then writes the model code and after it the edit
 * code.
 */
import java.io.File;
import java.util.Collections;

import org.eclipse.emf.codegen.ecore.generator.Generator;
import org.eclipse.emf.codegen.ecore.generator.GeneratorAdapterFactory;
import org.eclipse.emf.codegen.ecore.genmodel.GenJDKLevel;
import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.codegen.ecore.genmodel.GenModelFactory;
import org.eclipse.emf.codegen.ecore.genmodel.GenModelPackage;
import org.eclipse.emf.codegen.ecore.genmodel.GenPackage;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenBaseGeneratorAdapter;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenModelGeneratorAdapterFactory;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Generates the model and edit code of the quality model from its ecore, as
 * the GenModel editor in Eclipse does: run at build with the schema and the
 * output folder as arguments.
 */
public class Generate {

	public static void main(String[] args) {
		ResourceSet resourceSet = new ResourceSetImpl();
		// These mappings let getResource parse the .ecore file and give createResource a factory
		// for the .genmodel URI.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("genmodel", new XMIResourceFactoryImpl());
		Resource ecore = resourceSet.getResource(URI.createFileURI(new File(args[0]).getAbsolutePath()), true);
		// The trailing slash maps a folder, so /qm/src resolves to <args[1]>/src.
		EcorePlugin.getPlatformResourceMap().put("qm", URI.createFileURI(new File(args[1]).getAbsolutePath() + "/"));

		GenModel genModel = GenModelFactory.eINSTANCE.createGenModel();
		resourceSet.createResource(URI.createPlatformResourceURI("/qm/qm.genmodel", true)).getContents().add(genModel);
		// Only the first root of the Ecore resource is used, and it must be an EPackage, or the
		// cast throws.
		genModel.initialize(Collections.singleton((EPackage) ecore.getContents().get(0)));
		genModel.setModelName("Qm");
		genModel.setModelPluginID("qm");
		genModel.setModelDirectory("/qm/src");
		genModel.setEditDirectory("/qm/src");
		genModel.setEditPluginClass("de.caldavik.qm.provider.QmEditPlugin");
		genModel.setComplianceLevel(GenJDKLevel.JDK80_LITERAL);
		genModel.setCanGenerate(true);
		GenPackage genPackage = genModel.getGenPackages().get(0);
		genPackage.setBasePackage("de.caldavik");
		genPackage.setPrefix("Qm");

		// Outside Eclipse nothing registers the GenModel generator adapters, so without this
		// descriptor the Generator would find no adapter for the GenModel.
		GeneratorAdapterFactory.Descriptor.Registry.INSTANCE.addDescriptor(GenModelPackage.eNS_URI,
				GenModelGeneratorAdapterFactory.DESCRIPTOR);
		Generator generator = new Generator();
		generator.setInput(genModel);
		generator.generate(genModel, GenBaseGeneratorAdapter.MODEL_PROJECT_TYPE, new BasicMonitor());
		generator.generate(genModel, GenBaseGeneratorAdapter.EDIT_PROJECT_TYPE, new BasicMonitor());
	}
}
