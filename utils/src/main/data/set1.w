<?xml version="1.0" encoding="UTF-8"?>
<wdata xmlns="http://ufal.mff.cuni.cz/pdt/pml/">
  <head>
    <schema href="wdata_schema.xml"/>
  </head>
  <meta>
    <lang>cs</lang>
  </meta>
  <doc id="set1">
    <docmeta/>
    <para>
      <w id="w-set1-p1s1w1">
        <token>Petr</token>
      </w>
      <w id="w-set1-p1s1w2">
        <token>čte</token>
      </w>
      <w id="w-set1-p1s1w3">
        <token>knihu</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set1-p1s1w4">
        <token>.</token>
      </w>
      <w id="w-set1-p1s2w1">
        <token>Marie</token>
      </w>
      <w id="w-set1-p1s2w2">
        <token>bydlí</token>
      </w>
      <w id="w-set1-p1s2w3">
        <token>v</token>
      </w>
      <w id="w-set1-p1s2w4">
        <token>Praze</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set1-p1s2w5">
        <token>.</token>
      </w>
      <w id="w-set1-p1s3w1">
        <token>Jan</token>
      </w>
      <w id="w-set1-p1s3w2">
        <token>musí</token>
      </w>
      <w id="w-set1-p1s3w3">
        <token>psát</token>
      </w>
      <w id="w-set1-p1s3w4">
        <token>dopis</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set1-p1s3w5">
        <token>.</token>
      </w>
      <w id="w-set1-p1s4w1">
        <token>Malý</token>
      </w>
      <w id="w-set1-p1s4w2">
        <token>chlapec</token>
      </w>
      <w id="w-set1-p1s4w3">
        <token>rychle</token>
      </w>
      <w id="w-set1-p1s4w4">
        <token>běží</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set1-p1s4w5">
        <token>.</token>
      </w>
    </para>
  </doc>
</wdata>
