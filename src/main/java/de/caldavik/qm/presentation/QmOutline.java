package de.caldavik.qm.presentation;

import de.caldavik.qm.QmPackage;
import de.caldavik.qm.provider.CustomQmItemProviderAdapterFactory;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;

/**
 * Stands in for the EMF editor of quality models, which runs in Eclipse: loads
 * a <code>.qm</code> file into the editing domain that the editor builds and
 * prints the tree that the editor's outline shows.
 */
public class QmOutline {

	public static void main(String[] args) {
		// The composed factory asks its factories in the order added. The custom Qm providers must
		// come before the reflective fallback, or Qm objects get generic labels.
		ComposedAdapterFactory adapterFactory = new ComposedAdapterFactory();
		adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new CustomQmItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
		AdapterFactoryEditingDomain domain = new AdapterFactoryEditingDomain(
				adapterFactory, new BasicCommandStack());

		// the registrations of the editor's plug-in in Eclipse
		ResourceSet resourceSet = domain.getResourceSet();
		// Without this entry the loader cannot resolve the namespace URI written in the file,
		// since no plug-in registers the package here.
		resourceSet.getPackageRegistry().put(QmPackage.eNS_URI, QmPackage.eINSTANCE);
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
				.put("qm", new XMIResourceFactoryImpl());

		// args[0] is a file path, and only the first root of the file is printed.
		print(new AdapterFactoryItemDelegator(adapterFactory), resourceSet
				.getResource(URI.createFileURI(args[0]), true).getContents()
				.get(0), "");
	}

	/**
	 * Prints an item's label and, indented under it, its children.
	 */
	private static void print(AdapterFactoryItemDelegator delegator,
			Object item, String indent) {
		System.out.println(indent + delegator.getText(item));
		// Each tree level adds two spaces of indent, and the tests match on that.
		for (Object child : delegator.getChildren(item)) {
			print(delegator, child, indent + "  ");
		}
	}
}
