<?xml version="1.0" encoding="UTF-8"?>
<mdata xmlns="http://ufal.mff.cuni.cz/pdt/pml/">
  <head>
    <schema href="mdata_schema.xml"/>
    <references>
      <reffile id="w" name="wdata" href="set1.w"/>
    </references>
  </head>
  <meta>
    <lang>cs</lang>
  </meta>
  <s id="m-set1-p1s1">
    <m id="m-set1-p1s1w1">
      <w.rf>w#w-set1-p1s1w1</w.rf>
      <form>Petr</form>
      <lemma>Petr_;Y</lemma>
      <tag>NNMS1-----A----</tag>
    </m>
    <m id="m-set1-p1s1w2">
      <w.rf>w#w-set1-p1s1w2</w.rf>
      <form>čte</form>
      <lemma>číst</lemma>
      <tag>VB-S---3P-AA---</tag>
    </m>
    <m id="m-set1-p1s1w3">
      <w.rf>w#w-set1-p1s1w3</w.rf>
      <form>knihu</form>
      <lemma>kniha</lemma>
      <tag>NNFS4-----A----</tag>
    </m>
    <m id="m-set1-p1s1w4">
      <w.rf>w#w-set1-p1s1w4</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
  <s id="m-set1-p1s2">
    <m id="m-set1-p1s2w1">
      <w.rf>w#w-set1-p1s2w1</w.rf>
      <form>Marie</form>
      <lemma>Marie_;Y</lemma>
      <tag>NNFS1-----A----</tag>
    </m>
    <m id="m-set1-p1s2w2">
      <w.rf>w#w-set1-p1s2w2</w.rf>
      <form>bydlí</form>
      <lemma>bydlet</lemma>
      <tag>VB-S---3P-AA---</tag>
    </m>
    <m id="m-set1-p1s2w3">
      <w.rf>w#w-set1-p1s2w3</w.rf>
      <form>v</form>
      <lemma>v-1</lemma>
      <tag>RR--6----------</tag>
    </m>
    <m id="m-set1-p1s2w4">
      <w.rf>w#w-set1-p1s2w4</w.rf>
      <form>Praze</form>
      <lemma>Praha_;G</lemma>
      <tag>NNFS6-----A----</tag>
    </m>
    <m id="m-set1-p1s2w5">
      <w.rf>w#w-set1-p1s2w5</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
  <s id="m-set1-p1s3">
    <m id="m-set1-p1s3w1">
      <w.rf>w#w-set1-p1s3w1</w.rf>
      <form>Jan</form>
      <lemma>Jan_;Y</lemma>
      <tag>NNMS1-----A----</tag>
    </m>
    <m id="m-set1-p1s3w2">
      <w.rf>w#w-set1-p1s3w2</w.rf>
      <form>musí</form>
      <lemma>muset</lemma>
      <tag>VB-S---3P-AA---</tag>
    </m>
    <m id="m-set1-p1s3w3">
      <w.rf>w#w-set1-p1s3w3</w.rf>
      <form>psát</form>
      <lemma>psát</lemma>
      <tag>Vf--------A----</tag>
    </m>
    <m id="m-set1-p1s3w4">
      <w.rf>w#w-set1-p1s3w4</w.rf>
      <form>dopis</form>
      <lemma>dopis</lemma>
      <tag>NNIS4-----A----</tag>
    </m>
    <m id="m-set1-p1s3w5">
      <w.rf>w#w-set1-p1s3w5</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
  <s id="m-set1-p1s4">
    <m id="m-set1-p1s4w1">
      <w.rf>w#w-set1-p1s4w1</w.rf>
      <form>Malý</form>
      <lemma>malý</lemma>
      <tag>AAMS1----1A----</tag>
    </m>
    <m id="m-set1-p1s4w2">
      <w.rf>w#w-set1-p1s4w2</w.rf>
      <form>chlapec</form>
      <lemma>chlapec</lemma>
      <tag>NNMS1-----A----</tag>
    </m>
    <m id="m-set1-p1s4w3">
      <w.rf>w#w-set1-p1s4w3</w.rf>
      <form>rychle</form>
      <lemma>rychle</lemma>
      <tag>Dg-------1A----</tag>
    </m>
    <m id="m-set1-p1s4w4">
      <w.rf>w#w-set1-p1s4w4</w.rf>
      <form>běží</form>
      <lemma>běžet</lemma>
      <tag>VB-S---3P-AA---</tag>
    </m>
    <m id="m-set1-p1s4w5">
      <w.rf>w#w-set1-p1s4w5</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
</mdata>
