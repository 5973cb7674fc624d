/*
 * Tests for how NGPProject exports to GML, saves and reopens through ProjectLoader, and handles a
 * failed load. The export test builds two features and parses the exported string back into a DOM
 * to check which attribute elements appear. The round-trip test writes the serialized project to a
 * temporary file and compares the name, the feature list and each attribute value after loading.
 */
package ru.nornelin.xmaples.projects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.nornelin.xmaples.features.FeatureAttribute;
import ru.nornelin.xmaples.features.NGPFeature;

/** Правила, на которых держатся сохранение, открытие и экспорт проекта */
class NGPProjectTest {

    /**
     * JUnit creates a fresh temporary directory for each test and removes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void exportLeavesOutEmptyAndZeroValues() throws Exception {
        NGPProject project = new NGPProject();
        NGPFeature transport = new NGPFeature("PublicTransportObj", null);
        // Both "0" here and "0.0" for MINCAPACITY are expected to be left out of the export, so a
        // zero is judged by its numeric value and not only by the exact text "0".
        transport.getAttributeByName("MAXDISTANCE").setValue("0");
        transport.getAttributeByName("NOTE").setValue("У вокзала");
        NGPFeature healthcare = new NGPFeature("HealthcareObj", null);
        healthcare.getAttributeByName("MINCAPACITY").setValue("0.0");
        healthcare.getAttributeByName("OKTMO").setValue("45382000");
        project.addFeatureToProject(transport);
        project.addFeatureToProject(healthcare);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new ByteArrayInputStream(project.convertToNgpXMLString().getBytes(StandardCharsets.UTF_8)));
        Element root = doc.getDocumentElement();
        assertEquals("http://www.opengis.net/gml", root.getAttribute("xmlns:gml"));
        assertEquals(2, root.getElementsByTagName("gml:featureMember").getLength());
        // The feature element is read as the second child of featureMember, so exactly one
        // non-element node is expected to come before it.
        Element first = (Element) root.getElementsByTagName("gml:featureMember").item(0).getFirstChild().getNextSibling();
        assertEquals("PublicTransportObj", first.getTagName());
        assertEquals(1, first.getElementsByTagName("NOTE").getLength());
        assertEquals(0, first.getElementsByTagName("MAXDISTANCE").getLength());
        // OKTMO was never set on the transport feature, so attributes that were never set must
        // also be left out; the only OKTMO in the whole document is the healthcare feature's.
        assertEquals(0, first.getElementsByTagName("OKTMO").getLength());
        assertEquals(0, doc.getElementsByTagName("MINCAPACITY").getLength());
        assertEquals("45382000", doc.getElementsByTagName("OKTMO").item(0).getTextContent());
    }

    @Test
    void saveAndOpenKeepIdsAndValues() throws Exception {
        NGPProject project = new NGPProject();
        project.setProjectName("Проект района");
        NGPFeature transport = new NGPFeature("PublicTransportObj", null);
        transport.getAttributeByName("CLASSID").setValue("3");
        transport.getAttributeByName("MAXDISTANCE").setValue("500");
        NGPFeature healthcare = new NGPFeature("HealthcareObj", null);
        healthcare.getAttributeByName("MINCAPACITY").setValue("8.5");
        project.addFeatureToProject(transport);
        project.addFeatureToProject(healthcare);
        Path file = dir.resolve("district.xmp");
        Files.writeString(file, project.serializeToXMLString());

        NGPProject loaded = new ProjectLoader().loadNGPProject(file.toString());
        assertEquals("Проект района", loaded.getProjectName());
        assertEquals(project.getFeatures(), loaded.getFeatures());
        // The bound of 2 matches the two features added above. The attribute name is passed as the
        // failure message, so a failure points to the exact value that differs.
        for (int i = 0; i < 2; i++) {
            NGPFeature saved = project.getFeatures().get(i);
            for (FeatureAttribute attribute : saved.getAttributes()) {
                assertEquals(attribute.getValue(),
                        loaded.getFeatures().get(i).getAttributeByName(attribute.getName()).getValue(), attribute.getName());
            }
        }
    }

    @Test
    void unreadableFileGivesNoProject() throws Exception {
        // The file was never written, so the loader must return null rather than throw.
        assertNull(new ProjectLoader().loadNGPProject(dir.resolve("missing.xmp").toString()));
    }

}
