<?xml version="1.0" encoding="UTF-8"?>
<wdata xmlns="http://ufal.mff.cuni.cz/pdt/pml/">
  <head>
    <schema href="wdata_schema.xml"/>
  </head>
  <meta>
    <lang>cs</lang>
  </meta>
  <doc id="set2">
    <docmeta/>
    <para>
      <w id="w-set2-p1s1w1">
        <token>Otec</token>
      </w>
      <w id="w-set2-p1s1w2">
        <token>a</token>
      </w>
      <w id="w-set2-p1s1w3">
        <token>matka</token>
      </w>
      <w id="w-set2-p1s1w4">
        <token>pracují</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set2-p1s1w5">
        <token>.</token>
      </w>
      <w id="w-set2-p1s2w1">
        <token>Dům</token>
      </w>
      <w id="w-set2-p1s2w2">
        <token>je</token>
      </w>
      <w id="w-set2-p1s2w3">
        <token>velký</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set2-p1s2w4">
        <token>.</token>
      </w>
      <w id="w-set2-p1s3w1">
        <token>Anna</token>
      </w>
      <w id="w-set2-p1s3w2">
        <token>koupila</token>
      </w>
      <w id="w-set2-p1s3w3">
        <token>jablka</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set2-p1s3w4">
        <token>,</token>
      </w>
      <w id="w-set2-p1s3w5">
        <token>hrušky</token>
      </w>
      <w id="w-set2-p1s3w6">
        <token>a</token>
      </w>
      <w id="w-set2-p1s3w7">
        <token>švestky</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set2-p1s3w8">
        <token>.</token>
      </w>
      <w id="w-set2-p1s4w1">
        <token>Včera</token>
      </w>
      <w id="w-set2-p1s4w2">
        <token>jsem</token>
      </w>
      <w id="w-set2-p1s4w3">
        <token>byl</token>
      </w>
      <w id="w-set2-p1s4w4">
        <token>ve</token>
      </w>
      <w id="w-set2-p1s4w5">
        <token>škole</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set2-p1s4w6">
        <token>.</token>
      </w>
      <w id="w-set2-p1s5w1">
        <token>Petr</token>
      </w>
      <w id="w-set2-p1s5w2">
        <token>zpívá</token>
      </w>
      <w id="w-set2-p1s5w3">
        <token>a</token>
      </w>
      <w id="w-set2-p1s5w4">
        <token>Jana</token>
      </w>
      <w id="w-set2-p1s5w5">
        <token>tančí</token>
        <no_space_after>1</no_space_after>
      </w>
      <w id="w-set2-p1s5w6">
        <token>.</token>
      </w>
    </para>
  </doc>
</wdata>
