/*
 * Decides whether a sentence is simple, returning false as soon as any of four checks rejects it.
 * The first pass over the analytical tree records every node whose afun is "Coord" and rejects a
 * coordination with a direct member whose afun is "Pred". The second pass maps each comma in the
 * morphological layer to its analytical node through m.rf and allows it only as a coordination or
 * as AuxX directly under one. The recorded coordinations are then reused twice. They are rejected
 * if a direct member has a morphological tag starting with V but not Vf, or if their
 * tectogrammatical counterpart has one of the listed functors and a non-PRED member with a tense.
 */
package utils.prepare;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import styx.linguistics.PMLSentence;

public class SimpleSentence implements SentenceSelector{

	/**
	 * @param wWord XML element holding the w-layer words.
	 * @param mSentence XML element with morphological information of the sentence.
	 * @param aSentence XML element with the analytical description.
	 * @param tSentence XML element with the tectogrammatical description.
	 */
	@Override
	public boolean keepSentence(Element wWord, Element mSentence,
			Element aSentence, Element tSentence) {
		
		//First, let's remember Coordinations for later.
		ArrayList coordinations = new ArrayList();
		
		NodeList afunNodeList = aSentence.getElementsByTagName("afun");
		
		for(int i = 0; i < afunNodeList.getLength(); i++){
			
			Element afunNode = (Element)afunNodeList.item(i);
			Element coordinationNode = (Element)afunNode.getParentNode();
			String afun = afunNode.getFirstChild().getNodeValue();
			
			if(afun.equals("Coord")){
				coordinations.add(afunNode.getParentNode());

				NodeList innerAfuns = coordinationNode.getElementsByTagName("afun");

				for(int j = 0; j < innerAfuns.getLength(); j++){
					Element innerAfunNode = (Element)innerAfuns.item(j);
					
					// Three parent steps (afun to LM, LM to children, children to LM) reach the
					// coordination only for its direct members.
					if(innerAfunNode.getParentNode().getParentNode().getParentNode() == coordinationNode ){
							
						Element coordinate = (Element)innerAfunNode.getParentNode();
						boolean isMember = "1".equals(DOMUtils.getFirstElementChildContentByTagName(coordinate, "is_member"));
	
						if(isMember && innerAfunNode.getFirstChild().getNodeValue().equals("Pred")){
							return false;
						}
					}
				}				
			}
		}
		
		NodeList formNodeList = mSentence.getElementsByTagName("form");
		NodeList mrfNodeList = null;
		
		for(int i = 0; i < formNodeList.getLength(); i++){
			
			Element formElement = (Element)formNodeList.item(i);

			String form = formElement.getFirstChild().getNodeValue();
			
			// Comma positions are found in the morphological layer, and the matching analytical
			// node is the one whose m.rf equals "m#" plus the id of the comma's m element.
			if(form.equals(",")){
				
				String mId = ((Element)formElement.getParentNode()).getAttribute("id");
				String mIdRef = "m#" + mId; // id in m.rf is prefixed by "m#"
				
				if(mrfNodeList == null){
					// The m.rf list is fetched once, on the first comma, and reused for the
					// remaining commas.
					mrfNodeList = aSentence.getElementsByTagName("m.rf");
				}
					
					
				for(int j = 0; j < mrfNodeList.getLength(); j++){
					
					Element mrfNode = (Element)mrfNodeList.item(j);
					
					String mrf = mrfNode.getFirstChild().getNodeValue();
					
					if(mrf.equals(mIdRef)){
						
						Element commaNode = (Element)mrfNode.getParentNode();

						String commaAfun = DOMUtils.getFirstElementChildContentByTagName(commaNode, "afun");
						
						if(commaAfun == null) return false;

						// A comma is allowed if it is itself a coordination, or if it is AuxX and
						// its grandparent (LM, then children, then LM) has afun "Coord". Any other
						// afun rejects the sentence.
						if(!commaAfun.equals("Coord")){

							if(!commaAfun.equals("AuxX")) return false;

							Element parent = (Element)commaNode.getParentNode().getParentNode();

							String parentAfun = DOMUtils.getFirstElementChildContentByTagName(parent, "afun");

							if(parentAfun == null || !parentAfun.equals("Coord")) 
								return false;
						}
					}
				}
			}
		}
		
		//Reject coordinations with members tagged as verbs other than "Vf",
		//ignoring members of nested coordinations.
		
		for(int i = 0; i < coordinations.size(); i++){
			Element coordination = (Element)coordinations.get(i);
			
			Element childrenElement = DOMUtils.getFirstElementChildByTagName(coordination, "children");
			
			// A coordination without a children element is rejected outright.
			if(childrenElement == null) return false;
			
			int counter = 0;
			NodeList coordDescendants = childrenElement.getElementsByTagName("LM");
			
			for(int j = 0; j < coordDescendants.getLength(); j++){
				Element coordDescendant = (Element)coordDescendants.item(j);
				
				if("1".equals(DOMUtils.getFirstElementChildContentByTagName(coordDescendant, "is_member"))){
					boolean isChildOfInnerCoordination = false;
					
					// The loop climbs from the member's parent up to the coordination. If it meets
					// an LM whose afun is "Coord" on the way, the member belongs to a nested
					// coordination and is skipped.
					Element tempElement = (Element)coordDescendant.getParentNode();
					while(true){
						if(tempElement != coordination){
							if(tempElement.getTagName().equals("LM")){
								String tempAfun = DOMUtils.getFirstElementChildContentByTagName(tempElement, "afun");
								if("Coord".equals(tempAfun)){
									isChildOfInnerCoordination = true;
									break;
								}
							}
							tempElement = (Element)tempElement.getParentNode();
							continue;
						}
						else{
							if(!isChildOfInnerCoordination){
								// The first two characters are dropped so that the m.rf value can
								// be compared with the plain id of an m element.
								String mrf = DOMUtils.getFirstElementChildContentByTagName(coordDescendant, "m.rf").substring(2);
								NodeList ms = mSentence.getElementsByTagName("m");
								int k = 0;
								while(k < ms.getLength() && !mrf.equals(((Element)ms.item(k)).getAttribute("id"))){
									k++;
								}
								// A member with no matching m element rejects the sentence.
								if(k == ms.getLength()){return false;}
								else{
									Element m = ((Element)ms.item(k));
									String tag = DOMUtils.getFirstElementChildContentByTagName(m, "tag");
									// For example, a tag starting "VB" is counted, while one
									// starting "Vf" is not.
									if(tag.charAt(0) == 'V' && tag.charAt(1) != 'f'){
										counter++;
									}
								}
							}
							break;
						}
					}
				}
			}
			if(counter > 0) return false;
		}


		NodeList as = tSentence.getElementsByTagName("a");
		
		for(int i = 0; i < coordinations.size(); i++){
			
			Element coordination = (Element)coordinations.get(i);
			Element a = null;
			
			// The tectogrammatical node for a coordination is found through an "a" element whose
			// lex.rf equals "a#" plus the analytical id.
			for(int j = 0; j < as.getLength(); j++){
				
				a = (Element)as.item(j);
				
				Element lexrfElement = DOMUtils.getFirstElementChildByTagName(a, "lex.rf");

				if(lexrfElement == null || lexrfElement.getFirstChild() == null) continue;
				
				String lexrf = lexrfElement.getFirstChild().getNodeValue();
				
				if(("a#"+coordination.getAttribute("id")).equals(lexrf))
					break;
			}
			
			Element coordinationT = ((Element)a.getParentNode());
			// Takes the text of the first functor element, in document order, under the
			// coordination's tectogrammatical node.
			String coordinationFunctor = coordinationT.getElementsByTagName("functor").item(0).getFirstChild().getNodeValue();
			
			if(coordinationFunctor.equals("CONJ") ||
			   coordinationFunctor.equals("ADVS") ||
			   coordinationFunctor.equals("CSQ") ||
			   coordinationFunctor.equals("DISJ") ||
			   coordinationFunctor.equals("GRAD") ||
			   coordinationFunctor.equals("REAS") ||
			   coordinationFunctor.equals("CONFR") ||
			   coordinationFunctor.equals("CONTRA") ||
			   coordinationFunctor.equals("OPER") ||
			   coordinationFunctor.equals("APPS")){

			
				int counter = 0;
				NodeList children = coordinationT.getElementsByTagName("LM");
				
				for(int j = 0; j < children.getLength(); j++){
					
					Element child = (Element)children.item(j);
					
					// Two parent steps (LM, then children) keep only the direct members of the
					// coordination node.
					if(child.getParentNode().getParentNode() == coordinationT){
						
						String is_member = DOMUtils.getFirstElementChildContentByTagName(child, "is_member");
						String functor = DOMUtils.getFirstElementChildContentByTagName(child, "functor");

						if("1".equals(is_member) &&
							!"PRED".equals(functor)){
							Element gram = DOMUtils.getFirstElementChildByTagName(child, "gram");

							if(gram != null){
								String tense = DOMUtils.getFirstElementChildContentByTagName(gram, "tense");
								if("post".equals(tense) ||
								   "ant".equals(tense) ||
								   "sim".equals(tense) ||
								   "nir".equals(tense)){
									counter++;
								}
							}
						}
					}
				}
				// A single non-PRED member with one of these tenses is enough to reject the
				// sentence.
				if(counter > 0) {
					PMLSentence sentence = new PMLSentence();
					sentence.addAnalyticalInformation(aSentence);
					sentence.addMorphologicalInformation(mSentence);
					return false;
				}
			}
		}
		// The sentence is kept only when no check has returned false.
		return true;
	}
}
