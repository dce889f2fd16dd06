<?xml version="1.0" encoding="UTF-8"?>
<mdata xmlns="http://ufal.mff.cuni.cz/pdt/pml/">
  <head>
    <schema href="mdata_schema.xml"/>
    <references>
      <reffile id="w" name="wdata" href="set2.w"/>
    </references>
  </head>
  <meta>
    <lang>cs</lang>
  </meta>
  <s id="m-set2-p1s1">
    <m id="m-set2-p1s1w1">
      <w.rf>w#w-set2-p1s1w1</w.rf>
      <form>Otec</form>
      <lemma>otec</lemma>
      <tag>NNMS1-----A----</tag>
    </m>
    <m id="m-set2-p1s1w2">
      <w.rf>w#w-set2-p1s1w2</w.rf>
      <form>a</form>
      <lemma>a-1</lemma>
      <tag>J^-------------</tag>
    </m>
    <m id="m-set2-p1s1w3">
      <w.rf>w#w-set2-p1s1w3</w.rf>
      <form>matka</form>
      <lemma>matka</lemma>
      <tag>NNFS1-----A----</tag>
    </m>
    <m id="m-set2-p1s1w4">
      <w.rf>w#w-set2-p1s1w4</w.rf>
      <form>pracují</form>
      <lemma>pracovat</lemma>
      <tag>VB-P---3P-AA---</tag>
    </m>
    <m id="m-set2-p1s1w5">
      <w.rf>w#w-set2-p1s1w5</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
  <s id="m-set2-p1s2">
    <m id="m-set2-p1s2w1">
      <w.rf>w#w-set2-p1s2w1</w.rf>
      <form>Dům</form>
      <lemma>dům</lemma>
      <tag>NNIS1-----A----</tag>
    </m>
    <m id="m-set2-p1s2w2">
      <w.rf>w#w-set2-p1s2w2</w.rf>
      <form>je</form>
      <lemma>být</lemma>
      <tag>VB-S---3P-AA---</tag>
    </m>
    <m id="m-set2-p1s2w3">
      <w.rf>w#w-set2-p1s2w3</w.rf>
      <form>velký</form>
      <lemma>velký</lemma>
      <tag>AAIS1----1A----</tag>
    </m>
    <m id="m-set2-p1s2w4">
      <w.rf>w#w-set2-p1s2w4</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
  <s id="m-set2-p1s3">
    <m id="m-set2-p1s3w1">
      <w.rf>w#w-set2-p1s3w1</w.rf>
      <form>Anna</form>
      <lemma>Anna_;Y</lemma>
      <tag>NNFS1-----A----</tag>
    </m>
    <m id="m-set2-p1s3w2">
      <w.rf>w#w-set2-p1s3w2</w.rf>
      <form>koupila</form>
      <lemma>koupit</lemma>
      <tag>VpFS---XR-AA---</tag>
    </m>
    <m id="m-set2-p1s3w3">
      <w.rf>w#w-set2-p1s3w3</w.rf>
      <form>jablka</form>
      <lemma>jablko</lemma>
      <tag>NNNP4-----A----</tag>
    </m>
    <m id="m-set2-p1s3w4">
      <w.rf>w#w-set2-p1s3w4</w.rf>
      <form>,</form>
      <lemma>,</lemma>
      <tag>Z:-------------</tag>
    </m>
    <m id="m-set2-p1s3w5">
      <w.rf>w#w-set2-p1s3w5</w.rf>
      <form>hrušky</form>
      <lemma>hruška</lemma>
      <tag>NNFP4-----A----</tag>
    </m>
    <m id="m-set2-p1s3w6">
      <w.rf>w#w-set2-p1s3w6</w.rf>
      <form>a</form>
      <lemma>a-1</lemma>
      <tag>J^-------------</tag>
    </m>
    <m id="m-set2-p1s3w7">
      <w.rf>w#w-set2-p1s3w7</w.rf>
      <form>švestky</form>
      <lemma>švestka</lemma>
      <tag>NNFP4-----A----</tag>
    </m>
    <m id="m-set2-p1s3w8">
      <w.rf>w#w-set2-p1s3w8</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
  <s id="m-set2-p1s4">
    <m id="m-set2-p1s4w1">
      <w.rf>w#w-set2-p1s4w1</w.rf>
      <form>Včera</form>
      <lemma>včera</lemma>
      <tag>Db-------------</tag>
    </m>
    <m id="m-set2-p1s4w2">
      <w.rf>w#w-set2-p1s4w2</w.rf>
      <form>jsem</form>
      <lemma>být</lemma>
      <tag>VB-S---1P-AA---</tag>
    </m>
    <m id="m-set2-p1s4w3">
      <w.rf>w#w-set2-p1s4w3</w.rf>
      <form>byl</form>
      <lemma>být</lemma>
      <tag>VpYS---XR-AA---</tag>
    </m>
    <m id="m-set2-p1s4w4">
      <w.rf>w#w-set2-p1s4w4</w.rf>
      <form>ve</form>
      <lemma>v-1</lemma>
      <tag>RV--6----------</tag>
    </m>
    <m id="m-set2-p1s4w5">
      <w.rf>w#w-set2-p1s4w5</w.rf>
      <form>škole</form>
      <lemma>škola</lemma>
      <tag>NNFS6-----A----</tag>
    </m>
    <m id="m-set2-p1s4w6">
      <w.rf>w#w-set2-p1s4w6</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
  <s id="m-set2-p1s5">
    <m id="m-set2-p1s5w1">
      <w.rf>w#w-set2-p1s5w1</w.rf>
      <form>Petr</form>
      <lemma>Petr_;Y</lemma>
      <tag>NNMS1-----A----</tag>
    </m>
    <m id="m-set2-p1s5w2">
      <w.rf>w#w-set2-p1s5w2</w.rf>
      <form>zpívá</form>
      <lemma>zpívat</lemma>
      <tag>VB-S---3P-AA---</tag>
    </m>
    <m id="m-set2-p1s5w3">
      <w.rf>w#w-set2-p1s5w3</w.rf>
      <form>a</form>
      <lemma>a-1</lemma>
      <tag>J^-------------</tag>
    </m>
    <m id="m-set2-p1s5w4">
      <w.rf>w#w-set2-p1s5w4</w.rf>
      <form>Jana</form>
      <lemma>Jana_;Y</lemma>
      <tag>NNFS1-----A----</tag>
    </m>
    <m id="m-set2-p1s5w5">
      <w.rf>w#w-set2-p1s5w5</w.rf>
      <form>tančí</form>
      <lemma>tančit</lemma>
      <tag>VB-S---3P-AA---</tag>
    </m>
    <m id="m-set2-p1s5w6">
      <w.rf>w#w-set2-p1s5w6</w.rf>
      <form>.</form>
      <lemma>.</lemma>
      <tag>Z:-------------</tag>
    </m>
  </s>
</mdata>
