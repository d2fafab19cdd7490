package net.sf.pelvitec.generator.entity.grammardefnode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * The characters of a string being read.
 */
public class CharListDef extends AbstractParserNodeData {

    private final List<Character> charList;

    public CharListDef(final char character) {
        this(Collections.<Character> emptyList(), character);
    }

    /**
     * A new list: the characters of the given list, then the character.
     */
    public CharListDef(final List<Character> charList, final char character) {
        super();
        // Copies the given list rather than sharing it, so a longer CharListDef never changes the
        // shorter one it was built from. The capacity is exactly one more.
        this.charList = new ArrayList<Character>(charList.size() + 1);
        this.charList.addAll(charList);
        this.charList.add(character);
    }

    public List<Character> getCharList() {
        // Read-only view, so callers cannot add characters.
        return Collections.unmodifiableList(charList);
    }
}
