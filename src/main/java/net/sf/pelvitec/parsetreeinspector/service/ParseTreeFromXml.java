/*
 * Reads back from an XML file, through XStream, a ParseTreeInfo of the kind ParseTreeToXML writes.
 * The single shared instance holds no state. Each call builds its own XStream with a restricted
 * type whitelist, opens the file, and closes it whether or not parsing succeeds.
 */
package net.sf.pelvitec.parsetreeinspector.service;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import net.sf.pelvitec.parsetreeinspector.entity.ParseTreeInfo;

public final class ParseTreeFromXml {

    private static final ParseTreeFromXml INSTANCE = new ParseTreeFromXml();

    public static ParseTreeFromXml getInstance() {
        return INSTANCE;
    }
    private ParseTreeFromXml() {
    }

    /**
     * Throws FileNotFoundException if the file can't be opened, and the cast throws
     * ClassCastException if the document's root object isn't a ParseTreeInfo.
     */
    public ParseTreeInfo fromXml(final File file) throws FileNotFoundException {
        XStream xstream = new XStream();
        // Start with no allowed types, then allow only nulls, primitives, arrays, String,
        // collections, maps and classes under net.sf.pelvitec. Any other type in the file makes
        // fromXML throw.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypes(new Class[] { String.class });
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypesByWildcard(new String[] { "net.sf.pelvitec.**" });
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return (ParseTreeInfo) xstream.fromXML(in);
        }
        finally{
            if (in != null) {
                // A failure while closing is ignored, so it never replaces the result or an
                // exception thrown by fromXML.
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
