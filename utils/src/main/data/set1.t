<?xml version="1.0" encoding="UTF-8"?>
<tdata xmlns="http://ufal.mff.cuni.cz/pdt/pml/">
  <head>
    <schema href="tdata_schema.xml"/>
    <references>
      <reffile id="a" name="adata" href="set1.a"/>
    </references>
  </head>
  <trees>
    <LM id="t-set1-p1s1">
      <atree.rf>a#a-set1-p1s1</atree.rf>
      <children>
        <LM id="t-set1-p1s1w2">
          <a>
            <lex.rf>a#a-set1-p1s1w2</lex.rf>
          </a>
          <functor>PRED</functor>
          <gram>
            <tense>sim</tense>
          </gram>
          <children>
            <LM id="t-set1-p1s1w1">
              <a>
                <lex.rf>a#a-set1-p1s1w1</lex.rf>
              </a>
              <functor>ACT</functor>
            </LM>
            <LM id="t-set1-p1s1w3">
              <a>
                <lex.rf>a#a-set1-p1s1w3</lex.rf>
              </a>
              <functor>PAT</functor>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
    <LM id="t-set1-p1s2">
      <atree.rf>a#a-set1-p1s2</atree.rf>
      <children>
        <LM id="t-set1-p1s2w2">
          <a>
            <lex.rf>a#a-set1-p1s2w2</lex.rf>
          </a>
          <functor>PRED</functor>
          <gram>
            <tense>sim</tense>
          </gram>
          <children>
            <LM id="t-set1-p1s2w1">
              <a>
                <lex.rf>a#a-set1-p1s2w1</lex.rf>
              </a>
              <functor>ACT</functor>
            </LM>
            <LM id="t-set1-p1s2w4">
              <a>
                <lex.rf>a#a-set1-p1s2w4</lex.rf>
                <aux.rf>a#a-set1-p1s2w3</aux.rf>
              </a>
              <functor>LOC</functor>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
    <LM id="t-set1-p1s3">
      <atree.rf>a#a-set1-p1s3</atree.rf>
      <children>
        <LM id="t-set1-p1s3w3">
          <a>
            <lex.rf>a#a-set1-p1s3w3</lex.rf>
            <aux.rf>a#a-set1-p1s3w2</aux.rf>
          </a>
          <functor>PRED</functor>
          <gram>
            <tense>sim</tense>
          </gram>
          <children>
            <LM id="t-set1-p1s3w1">
              <a>
                <lex.rf>a#a-set1-p1s3w1</lex.rf>
              </a>
              <functor>ACT</functor>
            </LM>
            <LM id="t-set1-p1s3w4">
              <a>
                <lex.rf>a#a-set1-p1s3w4</lex.rf>
              </a>
              <functor>PAT</functor>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
    <LM id="t-set1-p1s4">
      <atree.rf>a#a-set1-p1s4</atree.rf>
      <children>
        <LM id="t-set1-p1s4w4">
          <a>
            <lex.rf>a#a-set1-p1s4w4</lex.rf>
          </a>
          <functor>PRED</functor>
          <gram>
            <tense>sim</tense>
          </gram>
          <children>
            <LM id="t-set1-p1s4w2">
              <a>
                <lex.rf>a#a-set1-p1s4w2</lex.rf>
              </a>
              <functor>ACT</functor>
              <children>
                <LM id="t-set1-p1s4w1">
                  <a>
                    <lex.rf>a#a-set1-p1s4w1</lex.rf>
                  </a>
                  <functor>RSTR</functor>
                </LM>
              </children>
            </LM>
            <LM id="t-set1-p1s4w3">
              <a>
                <lex.rf>a#a-set1-p1s4w3</lex.rf>
              </a>
              <functor>MANN</functor>
            </LM>
          </children>
        </LM>
      </children>
    </LM>
  </trees>
</tdata>
