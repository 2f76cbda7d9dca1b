/*
 * Holds one grammar rule (return type, array dimensions, name, optional parameter text and its
 * alternatives) and turns it into the source of a Java method. buildScope must run first, because
 * firstsAtLevel, checkDeadLoop and generateOn all read ruleScope and would fail while it is null.
 * The rule can also validate itself and print itself back in grammar notation. mayResultToEmpty
 * may be reached again through its own alternatives, so it uses a flag to stop that recursion.
 */
package zensarex.grammar;

import java.util.Enumeration;

public class Rule extends GeneratorBase {
    /**
     * Makes the generated method public instead of private.
     */
    public boolean isAnAPI = false;
    String ruleName;
    String parameters;
    String type;
    int dimensions;
    Alternatives alternatives;
    public RuleScope ruleScope;
    /**
     * True only while this rule's emptiness is being evaluated, so a reference back to the same
     * rule answers true instead of recursing forever.
     */
    boolean checkingEmpty = false;
    
    public Rule() {	}

    public Rule(String type, int dimensions, String ruleName, Alternatives alternatives) {
        this.type = type;
        this.ruleName = ruleName;
        this.dimensions = dimensions;
        this.alternatives = alternatives;    
    }

    public Rule(String type, int dimensions, String ruleName, String parameters, Alternatives alternatives) {
        this.type = type;
        this.parameters = parameters;
        this.ruleName = ruleName;
        this.dimensions = dimensions;
        this.alternatives = alternatives;    
    }

    public void buildScope(RuleTable grammar) {
        ruleScope = grammar.ruleScope(this);
    }

    /**
     * The reserved names are rejected before the alternatives are checked. Any GrammarException is
     * printed with the rule name and turns into a false result, so one bad rule does not stop the
     * checking of the others.
     */
    public boolean check() {
        boolean isOk = true;
        try {
            if (ruleName.equals("empty"))
                throw new GrammarException("'empty' is not a valid rule name.");
            if (type.equals("boolean"))
                throw new GrammarException("'boolean' is not a valid rule type.");
            if (type.equals("void"))
                throw new GrammarException("'void' is not a valid rule type.");
            alternatives.check();
        } catch (GrammarException g) {
            System.out.println("\rError in rule " + ruleName);
            System.out.println(g.getMessage());
            isOk = false;
        }
        return isOk;
    }

    /**
     * Counts the alternatives that can derive nothing. One such alternative is allowed; with two,
     * as in A* | B*, the choice between them is ambiguous and a GrammarException is thrown.
     */
    public void checkDeadLoop() {
        int nbMayDeadLoop = 0;
        for (int i=alternatives.alternatives.length; --i>=0; ) {
            Sequence sequence = alternatives.alternatives[i];
            if (sequence.mayResultToEmpty(ruleScope))
                nbMayDeadLoop++;
        }
        if (nbMayDeadLoop>=2)
            throw new GrammarException("Rule " + ruleName + " : Several alternatives may end empty, or one alternative may dead loop.");
    }

    public String errorName(RuleScope ruleScope) {
        return ruleName;
    }

    public String[] firstsAtLevel(int index) {
        return alternatives.firstsAtLevel(index, ruleScope);
    }

    public void generateOn(RuleTable grammar, StringBuffer s, int indent) {
        checkDeadLoop();
        appendIndent(s, indent);
        if (isAnAPI)
            s.append("public ");
        else
            s.append("private ");
        s.append(type);
        for (int i=1; i<=dimensions; i++)
            s.append("[]");
        s.append(" ");
        s.append(ruleName);
        s.append("(");
        if (parameters!=null) s.append(parameters);
        s.append("){");
        // The body is generated into a separate buffer first. The locals are listed only after
        // generation, so any that the alternatives add to the scope are declared above the body
        // that uses them.
        StringBuffer temp = new StringBuffer();
        alternatives.generateOn(ruleScope, temp, indent);
        // Hashtable enumeration order is unspecified, so the order of the local declarations may
        // vary between runs.
        Enumeration keys = ruleScope.locals.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            appendIndent(s, indent+1);
            s.append(ruleScope.typeFor(key));
            s.append(" ");
            s.append(key);
            s.append(";");
        }
        appendIndent(s, 0);
        s.append(temp.toString());
        // The fallback return gives null for object types and 0 otherwise. It is left out when the
        // alternatives were optimized or when the rule may end empty.
        if (!alternatives.hasBeenOptimized && !mayResultToEmpty(ruleScope)) {
            appendIndent(s, indent+1);
            s.append("return ");
            if (grammar.isObjectType(grammar.getRuleType(ruleName)))
                s.append("null;");
            else
                s.append("0;");
        }
        appendIndent(s, indent);
        s.append("}");
    }

    public boolean mayResultToEmpty(RuleScope ruleScope) {
        if (checkingEmpty) return true;
        boolean previous = checkingEmpty;
        try {
            checkingEmpty = true;
            return alternatives.mayResultToEmpty(ruleScope);
        } finally {
            // Restoring the earlier value in finally keeps the flag correct even when the check
            // throws.
            checkingEmpty = previous;
        }
    }
    
    /**
     * Writes the form type[]... name(params) = alternatives ; and adds the parentheses only when
     * the parameter text is non-empty.
     */
    public void toString(StringBuffer s) {
        s.append(type);
        for (int i=1; i<=dimensions; i++)
            s.append("[]");
        s.append(" ");
        s.append(ruleName);
        if (parameters!=null && parameters.length()>0) {
            s.append("(");
            s.append(parameters);
            s.append(")");
        }
        s.append(" = \r\t");
        alternatives.toString(s);
        s.append(" ;");
    }
}
