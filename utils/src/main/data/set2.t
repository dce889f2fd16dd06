<?xml version="1.0" encoding="UTF-8"?>
<tdata xmlns="http://ufal.mff.cuni.cz/pdt/pml/">
  <head>
    <schema href="tdata_schema.xml"/>
    <references>
      <reffile id="a" name="adata" href="set2.a"/>
    </references>
  </head>
  <trees>
    <LM id="t-set2-p1s1">
      <atree.rf>a#a-set2-p1s1</atree.rf>
      <children>
        <LM id="t-set2-p1s1w4">
          <a>
            <lex.rf>a#a-set2-p1s1w4</lex.rf>
          </a>
          <functor>PRED</functor>
          <gram>
            <tense>sim</tense>
          </gram>
          <children>
            <LM id="t-set2-p1s1w2">
              <a>
                <lex.rf>a#a-set2-p1s1w2</lex.rf>
              </a>
              <functor>CONJ</functor>
              <children>
                <LM id="t-set2-p1s1w1">
                  <a>
                    <lex.rf>a#a-set2-p1s1w1</lex.rf>
                  </a>
                  <functor>ACT</functor>
                  <is_member>1</is_member>
                </LM>
                <LM id="t-set2-p1s1w3">
                  <a>
                    <lex.rf>a#a-set2-p1s1w3</lex.rf>
                  </a>
                  <functor>ACT</functor>
                  <is_member>1</is_member>
                </LM>
              </children>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
    <LM id="t-set2-p1s2">
      <atree.rf>a#a-set2-p1s2</atree.rf>
      <children>
        <LM id="t-set2-p1s2w2">
          <a>
            <lex.rf>a#a-set2-p1s2w2</lex.rf>
          </a>
          <functor>PRED</functor>
          <gram>
            <tense>sim</tense>
          </gram>
          <children>
            <LM id="t-set2-p1s2w1">
              <a>
                <lex.rf>a#a-set2-p1s2w1</lex.rf>
              </a>
              <functor>ACT</functor>
            </LM>
            <LM id="t-set2-p1s2w3">
              <a>
                <lex.rf>a#a-set2-p1s2w3</lex.rf>
              </a>
              <functor>PAT</functor>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
    <LM id="t-set2-p1s3">
      <atree.rf>a#a-set2-p1s3</atree.rf>
      <children>
        <LM id="t-set2-p1s3w2">
          <a>
            <lex.rf>a#a-set2-p1s3w2</lex.rf>
          </a>
          <functor>PRED</functor>
          <gram>
            <tense>ant</tense>
          </gram>
          <children>
            <LM id="t-set2-p1s3w1">
              <a>
                <lex.rf>a#a-set2-p1s3w1</lex.rf>
              </a>
              <functor>ACT</functor>
            </LM>
            <LM id="t-set2-p1s3w6">
              <a>
                <lex.rf>a#a-set2-p1s3w6</lex.rf>
                <aux.rf>a#a-set2-p1s3w4</aux.rf>
              </a>
              <functor>CONJ</functor>
              <children>
                <LM id="t-set2-p1s3w3">
                  <a>
                    <lex.rf>a#a-set2-p1s3w3</lex.rf>
                  </a>
                  <functor>PAT</functor>
                  <is_member>1</is_member>
                </LM>
                <LM id="t-set2-p1s3w5">
                  <a>
                    <lex.rf>a#a-set2-p1s3w5</lex.rf>
                  </a>
                  <functor>PAT</functor>
                  <is_member>1</is_member>
                </LM>
                <LM id="t-set2-p1s3w7">
                  <a>
                    <lex.rf>a#a-set2-p1s3w7</lex.rf>
                  </a>
                  <functor>PAT</functor>
                  <is_member>1</is_member>
                </LM>
              </children>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
    <LM id="t-set2-p1s4">
      <atree.rf>a#a-set2-p1s4</atree.rf>
      <children>
        <LM id="t-set2-p1s4w3">
          <a>
            <lex.rf>a#a-set2-p1s4w3</lex.rf>
            <aux.rf>a#a-set2-p1s4w2</aux.rf>
          </a>
          <functor>PRED</functor>
          <gram>
            <tense>ant</tense>
          </gram>
          <children>
            <LM id="t-set2-p1s4w1">
              <a>
                <lex.rf>a#a-set2-p1s4w1</lex.rf>
              </a>
              <functor>TWHEN</functor>
            </LM>
            <LM id="t-set2-p1s4w5">
              <a>
                <lex.rf>a#a-set2-p1s4w5</lex.rf>
                <aux.rf>a#a-set2-p1s4w4</aux.rf>
              </a>
              <functor>LOC</functor>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
    <LM id="t-set2-p1s5">
      <atree.rf>a#a-set2-p1s5</atree.rf>
      <children>
        <LM id="t-set2-p1s5w3">
          <a>
            <lex.rf>a#a-set2-p1s5w3</lex.rf>
          </a>
          <functor>CONJ</functor>
          <children>
            <LM id="t-set2-p1s5w2">
              <a>
                <lex.rf>a#a-set2-p1s5w2</lex.rf>
              </a>
              <functor>PRED</functor>
              <is_member>1</is_member>
              <gram>
                <tense>sim</tense>
              </gram>
              <children>
                <LM id="t-set2-p1s5w1">
                  <a>
                    <lex.rf>a#a-set2-p1s5w1</lex.rf>
                  </a>
                  <functor>ACT</functor>
                </LM>
              </children>
            </LM>
            <LM id="t-set2-p1s5w5">
              <a>
                <lex.rf>a#a-set2-p1s5w5</lex.rf>
              </a>
              <functor>PRED</functor>
              <is_member>1</is_member>
              <gram>
                <tense>sim</tense>
              </gram>
              <children>
                <LM id="t-set2-p1s5w4">
                  <a>
                    <lex.rf>a#a-set2-p1s5w4</lex.rf>
                  </a>
                  <functor>ACT</functor>
                </LM>
              </children>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
  </trees>
</tdata>
