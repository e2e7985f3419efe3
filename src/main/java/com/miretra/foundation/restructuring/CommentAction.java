/*
 * Sets a text comment on one model node, found through a node reference that can be saved to and
 * read back from XML. execute resolves the reference, lets the node check the text, records the
 * prior comment and stores the new one; undo restores the prior comment or clears it.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public class CommentAction extends RestructuringAction {

// -------------------------------------------------------------- constants

    public static String TYPE_NAME = "comment";

// ------------------------------------------------------------ attributes

    private NodeRef sourceRef;

    private String comment = null;

    private HiNode node = null;

    // for reversability
    private String previousComment = null;

// ------------------------------------------------------------ construction

    CommentAction(HiNode node, String comment) {
        super(comment + " [" + node.getCurrentName(true) + "]");
        this.node = node;
        sourceRef = new NodeRef(node);
        this.comment = comment;
    }

    CommentAction(Element action) {
        super(action);
        // readParams reads the params child of actionElement; a missing comment attribute leaves
        // comment null, which validate then reports.
        readParams();
    }

    /**
     *  Clear the action ready to be saved again.
     */
    public void reset() {
        super.reset();
        node = null;
        previousComment = null;
    }

// --------------------------------------------------------------- access

    public NavigatableItem getNavigatable() {
        return sourceRef.getNavigatable();
    }

    public String getComment() {
        return comment;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public HiNode getNode(){
        return node;
    }

// ------------------------------------------------ resolve, apply and undo

    protected Element saveParams(Element base) throws Exception {
        Element params	=	new	Element("params");
        base.addContent(params);

        // The placeholder replaces a null comment in the field itself, not only in the saved
        // element, so after a save validate no longer reports a missing comment.
        if(comment==null)
            comment =	"<empty>";

        params.setAttribute("comment", comment);

        sourceRef.save("source", params);

        return params;
    }

    public String validate() {
        if (sourceRef == null)
            return "Source cannot be null";
        else if (comment == null)
            return "Comment cannot be null";
        else
            return null;
    }

    void readParams() {
        Element e = actionElement.getChild("params");

        comment	=	e.getAttributeValue("comment");
        sourceRef =	new	NodeRef(e, "source");
    }

    protected String execute(ModelGraph graph, int coveragethreshold) throws Exception {
        node = sourceRef.resolve(graph, coveragethreshold, false);

        if (node == null)
            return "Source not found.";

        if (!node.isValidComment(comment))
            return "Invalid annotation: "+comment+".";

        // The prior comment is captured before setComment so undo can restore it; a null here
        // makes undo clear the comment instead.
        previousComment = node.getComment();

        node.setComment(comment);
        return null;
    }

    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            if (obj instanceof CommentAction) {
                boolean ret = false;

                // Comments are compared only when both are non-null; otherwise ret stays false and
                // the actions are unequal. References are checked only if both exist, so a missing
                // reference keeps the comment result.
                if ((comment != null) && (((CommentAction) obj).comment != null))
                    ret = comment.equals(((CommentAction) obj).comment);

                if (ret && (sourceRef != null)
                        && (((CommentAction) obj).sourceRef != null))
                    ret = sourceRef.equals(((CommentAction) obj).sourceRef);

                return ret;
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }
    }

    protected String undo(int coveragethreshold, boolean reltree) throws Exception {
        // Undo needs node from a prior execute or the node constructor; a hidden node is refused
        // with the description in the message.
        if(node.isHidden())
            return "Cannot undo \""+description+"\".";
        else if (previousComment == null) {
            node.clearComment();
            return null;
        }
        else if (node.setComment(previousComment))
            return null;
        else
            return "Undo annotate failed.";
    }

}
