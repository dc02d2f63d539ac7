/*
 * Swing tree that shows the Logger categories as a hierarchy and lets the user select exactly one.
 * The hierarchy is built once, when MyNode is initialised: it starts at Logger.Any and recursively
 * adds every Logger that isTrueDirectChild reports as a direct child. Every tree instance wraps
 * that same static node structure in its own DefaultTreeModel. The selection is set and read as a
 * Logger, translated to and from the matching node by a depth-first search.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class JTreeLogKat extends JTree
{
////////////////////////////////////////////////////////////////////////////////////
//Nested types

////////////////////////////////////////////////////////////////////////////////////
//Var

    //commonly used/changed

    //rare used/changed

    //outstanding references

    //inside references

////////////////////////////////////////////////////////////////////////////////////
//Konstanten

    private static final long serialVersionUID = 1L;

////////////////////////////////////////////////////////////////////////////////////
//Methoden

    //Cons & Ini

    //Template-Constructor

    //public
    public JTreeLogKat(final Logger aktuelleKategorie)
    {
        super(new DefaultTreeModel(MyNode.getRootNode()));

        // Single selection, so getSelection can return one category.
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Preselects the given category; a category not found in the tree leaves nothing selected.
        this.setSelection(aktuelleKategorie);
    }

    //public child

    @Override
    public DefaultTreeModel getModel()
    {
      return (DefaultTreeModel)super.getModel();
    }

    //public getter/setter


    public void setSelection(final Logger kategorie)
    {
        MyNode node = MyNode.getNode(kategorie);
        // A null category, or one not under the root, leaves the current selection as it is.
        if (node == null)
        {
            return;
        }

        // Builds the full root-to-node path that the selection needs.
        TreeNode[] path = this.getModel().getPathToRoot(node);
        TreePath treePath = new TreePath(path);
        this.setSelectionPath(treePath);
    }

    public Logger getSelection()
    {
        TreePath selectionPath = this.getSelectionPath();
        // Null when nothing is selected; the cast holds because every node in the tree is a
        // MyNode.
        MyNode selectedNode = selectionPath == null ? null
                                                    : (MyNode) selectionPath.getLastPathComponent();
        Logger selectedKategorie = selectedNode == null ? null
                                                        : selectedNode.getUserObject();
        return selectedKategorie;
    }

    public void expandAll()
    {
       this.expandAll(MyNode.getRootNode());
    }

    //Ende public


    //protected
    //Template-Methoden (protected)

    //Overrided (protected)

    //XML static

    //Ende protected

    //Dangerous static

    //private

    private void expandAll(final MyNode node)
    {
        // Expands this node and then its children depth-first, so the whole tree ends up open.
        this.expandPath(new TreePath(this.getModel().getPathToRoot(node)));
        Enumeration<?> children = node.children();
        while ( children.hasMoreElements() )
        {
            MyNode child = (MyNode) children.nextElement();
            this.expandAll(child);
        }
    }
    //private child
    //Ende private

    //Ende Dangerous

    //Intern
    //Ende Intern

//******************************************************************************************************
//lokale Klassen

    //private

    //public/global
    private static class MyNode
        extends DefaultMutableTreeNode
    {
        private static final long serialVersionUID = 1L;
        /**
         * Created once at class initialisation and shared by all JTreeLogKat instances.
         */
        @SuppressWarnings("hiding")  //Absicht, um kein unbeabsichtigtes Umschalten zu bekommen.
        private static final MyNode rootNode = MyNode.createAndFill(Logger.Any); //ACHTUNG, hier MUSS die ROOT-Kategorie stehen, von der aus die Kategorien zusammen gesetzt werden muessen.

        public static MyNode getRootNode()
        {
             return rootNode;
        }

        public static MyNode getNode(final Logger userObject)
        {
            // Depth-first search from the root; returns the first node whose category equals the
            // argument, or null.
            return MyNode.getRootNode().search(userObject);
        }

        //private-child
        private MyNode(final Logger kategorie)
        {
            super(kategorie);
        }
        //Ende private-child


        @Override
        public Logger getUserObject()
        {
            return (Logger)super.getUserObject();
        }

        //private
        private MyNode search(final Logger userObject)
        {
             if (userObject == null)
             {
                 return null;
             }

             if (userObject.equals(this.getUserObject()))
             {
                 return this;
             }

             Enumeration<?> children = this.children();
             while ( children.hasMoreElements() )
             {
                 MyNode child = (MyNode) children.nextElement();
                 MyNode sNode = child.search(userObject);
                 if (sNode != null)
                 {
                     return sNode;
                 }
             }

             return null;
        }


        //Static
        private static MyNode createAndFill(final Logger parent)
        {
            // For each node every Logger value is tested, so building costs node count times value
            // count calls to isTrueDirectChild. Example: if the root category has two direct
            // children, the root gets two child nodes, and each of them is filled the same way.
            MyNode rootNode = new MyNode(parent);
            for (Logger c : Logger.values())
            {
                if ( parent.isTrueDirectChild(c) )
                {
                   rootNode.add( MyNode.createAndFill(c) );
                }
            }

            return rootNode;
        }
        //Ende private-static
        //Ende private

    }

//******************************************************************************************************

////////////////////////////////////////////////////////////////////////////////////
}
