/*
 * Tests ElementNode, which wraps a JDOM element in a tree of parent and child nodes. Children can
 * be read only after load. onLoad runs once, even when it throws. findChild looks among direct
 * children by id attribute. findDescendant searches depth first by type, starting with the node
 * itself. accept visits DialogEntry nodes in pre-order and calls restore. The XML helper methods
 * throw NodeException for missing or miscounted parts, and save writes the element as an XML
 * document.
 */
package com.miretra.util.xml.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.miretra.util.dialog.DialogEntry;
import com.miretra.util.prefs.DialogContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ElementNodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A null id leaves the element with no id attribute, so its node has a null identifier.
     */
    private static Element element(String id) {
        Element e = new Element("node");
        if (id != null) {
            e.setAttribute("id", id);
        }
        return e;
    }

    /**
     * loads counts calls to onLoad. onLoad calls load again from inside itself and then always
     * throws.
     */
    private static class Node extends ElementNode {
        int loads;

        Node(String id, ElementNode parent) {
            super(element(id), parent, true);
        }

        Node(Element element) {
            super(element);
        }

        @Override
        protected void onLoad(Object param) throws NodeException {
            loads++;
            load(param); // nested load does nothing
            throw new NodeException("broken");
        }
    }

    private static class Entry extends Node implements DialogEntry {
        /**
         * Static, so it is shared by every Entry; the pre-order test clears it first.
         */
        static final List<String> restored = new ArrayList<String>();

        Entry(String id, ElementNode parent) {
            super(id, parent);
        }

        public void save(DialogContext context) {
        }

        public void restore(DialogContext context) {
            // Records the identifier so the order of visits can be checked.
            restored.add(getIdentifier());
        }
    }

    @Test
    public void childrenCanOnlyBeReadOnceLoadedAndOnLoadRunsOnceEvenIfItFails() {
        Node parent = new Node(element("p"));
        new Node("c", parent);
        try {
            // Before load, reading the children throws IllegalStateException.
            parent.getChildCount();
            fail("children readable before load");
        } catch (IllegalStateException expected) {
        }
        try {
            parent.load("x");
            fail("onLoad failure swallowed");
        } catch (NodeException expected) {
        }
        // The second load does not rerun onLoad, even though the first run failed, and the
        // children become readable.
        parent.load("x");
        assertEquals(1, parent.loads);
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void findsChildrenByIdAndDescendantsDepthFirst() {
        Node root = new Node(null, null);
        Node a = new Node("a", root);
        Node anonymous = new Node(null, root);
        Entry deep = new Entry("deep", a);
        Entry later = new Entry("later", root);
        assertSame(a, root.findChild("a"));
        // A null id finds nothing, even though the anonymous child has no id.
        assertNull(root.findChild(null));
        // findChild looks only at direct children, so the grandchild "deep" is not found.
        assertNull(root.findChild("deep"));
        // "deep", under "a", is found before "later", a direct child added after "a", so the
        // search is depth first.
        assertSame(deep, root.findDescendant(Entry.class));
        // The root itself is a Node, so the search returns the root.
        assertSame(root, root.findDescendant(Node.class));
        assertNull(anonymous.getIdentifier());
        // A node matches its own interface type before any children are searched.
        assertSame(later, later.findDescendant(DialogEntry.class));
    }

    @Test
    public void acceptRegistersDialogEntriesInPreOrder() {
        Entry.restored.clear();
        Entry root = new Entry("root", null);
        Node plain = new Node("plain", root);
        new Entry("inner", plain);
        new Entry("last", root);
        root.accept(new DialogContext());
        // "inner" is reached through "plain", which is not an entry, and is visited before "last",
        // so entries are visited in pre-order.
        assertEquals("[root, inner, last]", Entry.restored.toString());
    }

    @Test
    public void missingXmlPartsBecomeNodeExceptions() {
        Node node = new Node("n", null);
        node.getElement().addContent(new Element("kid"));
        assertEquals("n", node.getAttribute(node.getElement(), "id").getValue());
        // With a minimum and maximum of 1, the one "kid" element is returned.
        assertEquals(1, node.selectNodes("kid", 1, 1, "one kid").size());
        try {
            node.getAttribute(node.getElement(), "missing");
            fail();
        } catch (NodeException expected) {
        }
        try {
            node.getChildElement("missing");
            fail();
        } catch (NodeException expected) {
        }
        try {
            // One kid is outside the range 2 to 3, so a NodeException is thrown carrying the given
            // message.
            node.selectNodes("kid", 2, 3, "two or three kids");
            fail();
        } catch (NodeException expected) {
            assertEquals("two or three kids", expected.getMessage());
        }
    }

    @Test
    public void saveWritesTheElementAsADocument() throws Exception {
        Node node = new Node("saved", null);
        File file = tmp.newFile("n.xml");
        node.save(file);
        // Reads the file back with a separate SAX parser to check the XML that was written.
        Element read = new SAXBuilder().build(file).getRootElement();
        assertEquals("node", read.getName());
        assertEquals("saved", read.getAttributeValue("id"));
        // toString contains the element's XML, attributes included.
        assertTrue(node.toString().contains("id=\"saved\""));
    }
}
